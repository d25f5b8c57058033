package cz.jalmevel.obnotro

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Hands the PDF to the system viewer; returns false when no app can open it, so the page loads it
 * itself.
 */
@Composable
fun rememberPdfUrlHandler(): PdfUrlHandler {
    val context = LocalContext.current
    // Keyed on the context, so the handler is rebuilt only when LocalContext changes.
    return remember(context) {
        object : PdfUrlHandler {
            override fun openPdf(url: String, fileName: String?, mimeType: String?): Boolean {
                // With no MIME type given, the intent asks for application/pdf. NEW_TASK lets
                // startActivity work from a context that is not an Activity.
                val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(url), mimeType ?: "application/pdf")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                return try {
                    context.startActivity(intent)
                    true
                } catch (e: ActivityNotFoundException) {
                    false
                }
            }
        }
    }
}
