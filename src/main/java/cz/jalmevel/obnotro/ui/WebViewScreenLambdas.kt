/*
 * Holds the web view screen's back icon, drawn from the shared ic_back resource with no size
 * modifier.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.painterResource
import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.ic_back

internal val webViewBackIconLambda: @Composable () -> Unit = {
    Image(
        painter = painterResource(Res.drawable.ic_back),
        contentDescription = "Zpet"
    )
}
