/*
 * Applies a light Material 3 colour scheme built on the brand blue, with white surfaces and
 * background and white content on primary, to everything inside content.
 */
package cz.jalmevel.obnotro.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import cz.jalmevel.obnotro.ui.widget.BlueObnotro

private val ObnotroColors = lightColorScheme(
    primary = BlueObnotro,
    onPrimary = Color.White,
    secondary = BlueObnotro,
    background = Color.White,
    surface = Color.White,
)

@Composable
fun ObnotroTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = ObnotroColors, content = content)
}
