/*
 * Supplies the payment screen's top-bar title and back icon as composable values.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.foundation.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.painterResource
import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.ic_back

/**
 * maxLines = 1 keeps the title on one line, styled with the theme's titleMedium.
 */
internal val titleLambda: @Composable () -> Unit = {
    Text("Platba", maxLines = 1, style = MaterialTheme.typography.titleMedium)
}

/**
 * Uses the same drawable and description as the other back icons.
 */
internal val paymentBackIconLambda: @Composable () -> Unit = {
    Image(
        painter = painterResource(Res.drawable.ic_back),
        contentDescription = "Zpet"
    )
}
