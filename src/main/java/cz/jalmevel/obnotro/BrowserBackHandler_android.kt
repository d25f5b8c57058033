/*
 * Android back handling delegates to the activity BackHandler, active only while enabled.
 */
package cz.jalmevel.obnotro

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

@Composable
fun BrowserBackHandler(
    enabled: Boolean = true,
    onBack: () -> Unit,
) {
    BackHandler(enabled = enabled, onBack = onBack)
}
