/*
 * Hosts the Compose UI in a single activity with a splash screen and transparent edge-to-edge
 * system bars.
 */
package cz.jalmevel.obnotro

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import cz.jalmevel.obnotro.ui.AppRoot

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, as the splash-screen library
        // requires.
        installSplashScreen()
        // Light status bar style keeps icons dark over transparent bars.
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        setContent {
          AppRoot()
        }
    }
}

/**
 * The preview renders App directly rather than AppRoot.
 */
@Preview
@Composable
fun AppAndroidPreview() {
    App()
}
