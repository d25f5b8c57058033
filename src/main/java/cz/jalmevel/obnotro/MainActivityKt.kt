@file:JvmName("MainActivityKt")

package cz.jalmevel.obnotro

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview entry that renders the full App.
 */
@Preview
@Composable
fun AppAndroidPreview() {
    App()
}
