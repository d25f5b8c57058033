/*
 * Shows a centred grey message and a brand-blue button. Pressing the button calls onRetry; the
 * composable keeps no state of its own, so each press simply calls the callback again.
 */
package cz.jalmevel.obnotro.ui.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The message the older dashboard showed when nothing could be loaded, with a button that runs
 * onRetry.
 */
@Composable
fun ErrorRetryContent(
    modifier: Modifier = Modifier,
    onRetry: () -> Unit,
) {
    // The caller's modifier comes first and the 24dp padding is added inside it. A fillMaxSize
    // from the caller, as the dashboard passes, lets the centred arrangement place the message and
    // button in the middle of the screen.
    Column(
        modifier = modifier.padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Nepodařilo se načíst data. Zkontrolujte připojení k internetu a zkuste později.",
            color = Color.Gray,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        // The button colours are set explicitly, so the button stays brand blue with white text
        // whatever theme surrounds it.
        Button(
            onClick = onRetry,
            colors = ButtonDefaults.buttonColors(containerColor = BlueObnotro, contentColor = Color.White),
        ) {
            Text("Zkusit znovu")
        }
    }
}
