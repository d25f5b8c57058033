/*
 * Builds a remembered WebView setup callback that attaches a download listener. Downloads judged
 * to be PDFs go to the handler with a file name guessed from URL, Content-Disposition and MIME
 * type; other downloads are ignored.
 */
package cz.jalmevel.obnotro

import android.webkit.URLUtil
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberWebViewCreatedHandler(pdfUrlHandler: PdfUrlHandler): (WebView) -> Unit = remember(pdfUrlHandler) {
    { webView ->
        webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
            if (url.isPdfDownload(mimeType, contentDisposition)) {
                // The Boolean returned by openPdf is not used here.
                pdfUrlHandler.openPdf(
                    url = url,
                    fileName = URLUtil.guessFileName(url, contentDisposition, mimeType),
                    mimeType = mimeType,
                )
            }
        }
    }
}

private fun String.isPdfDownload(mimeType: String?, contentDisposition: String?): Boolean {
    if (mimeType.equals("application/pdf", ignoreCase = true)) return true

    val guessedFileName = URLUtil.guessFileName(this, contentDisposition, mimeType)
    if (guessedFileName.endsWith(".pdf", ignoreCase = true)) return true

    return substringBefore('#').substringBefore('?').endsWith(".pdf", ignoreCase = true)
}
