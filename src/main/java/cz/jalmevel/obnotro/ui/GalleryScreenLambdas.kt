/*
 * Holds the gallery screen's composable building blocks as values: a top-bar logo and back icon,
 * shimmer boxes for async photo loading, and previews. The previews feed a fixed GalleryState into
 * GalleryScreenContent, and one wraps that in NavigationProvider with a remembered nav controller.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope
import cz.jalmevel.obnotro.NavigationProvider
import cz.jalmevel.obnotro.model.Photo
import cz.jalmevel.obnotro.presentation.GalleryState
import cz.jalmevel.obnotro.ui.widget.shimmerEffect
import org.jetbrains.compose.resources.painterResource
import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.ic_back
import obnotro.composeapp.generated.resources.obnotro_top_logo

/**
 * Only the height is constrained, to 40 dp; the width is left to the Image's own measurement of
 * the drawable.
 */
internal val topLogoLambda: @Composable () -> Unit = {
    Image(
        painter = painterResource(Res.drawable.obnotro_top_logo),
        contentDescription = "Obnotro Logo",
        modifier = Modifier.height(40.dp)
    )
}

/**
 * contentDescription is the text given to accessibility services for this icon.
 */
internal val backIconLambda: @Composable () -> Unit = {
    Image(
        painter = painterResource(Res.drawable.ic_back),
        contentDescription = "Zpet"
    )
}

/**
 * Loading slot for a SubcomposeAsyncImage: the Box fills whatever size the image slot gets and
 * draws shimmerEffect over all of it.
 */
internal val photoLoadingShimmer: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .shimmerEffect()
    )
}

/**
 * Same body as photoLoadingShimmer and also takes the Loading state, so both slots look identical.
 */
internal val photoPlaceholderShimmer: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .shimmerEffect()
    )
}

/**
 * Builds a fixed GalleryState with five sample Photo entries and isLoading false.
 */
internal val galleryPreviewLambda: @Composable () -> Unit = {
    GalleryScreenContent(state = GalleryState(
        photos = listOf(Photo("", "", "Photo 1"), Photo("", "", "Photo 2"), Photo("", "", "Photo 3"), Photo("", "", "Photo 4"), Photo("", "", "Photo 5")),
        isLoading = false
    ))
}

/**
 * rememberNavController keeps one controller across recompositions, and galleryPreviewLambda is
 * passed as NavigationProvider's content.
 */
internal val galleryAppPreviewLambda: @Composable () -> Unit = {
    val navController = rememberNavController()
    NavigationProvider(navController = navController, content = galleryPreviewLambda)
}
