/*
 * Shows a full-screen, swipeable viewer for a gallery's photos. GalleryDetailScreen collects the
 * view model's state, shows any error in a snackbar, and passes the state to
 * GalleryDetailScreenContent. That composable shows one of three things: a spinner, a pager, or an
 * empty-state message. The pager opens at the requested index, clamped into range, and shrinks and
 * fades each page by its distance from the current one. Only the current page gets a shared-bounds
 * key, gallery-photo-<page>, and the close button pops the navigation back stack.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import coil3.compose.SubcomposeAsyncImage
import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.ic_close
import org.jetbrains.compose.resources.painterResource
import cz.jalmevel.obnotro.LocalNavAnimatedVisibilityScope
import cz.jalmevel.obnotro.LocalNavController
import cz.jalmevel.obnotro.LocalSharedTransitionScope
import cz.jalmevel.obnotro.presentation.GalleryState
import cz.jalmevel.obnotro.presentation.GalleryViewModel
import cz.jalmevel.obnotro.ui.widget.BlueObnotro
import kotlin.math.abs
import org.jetbrains.compose.ui.tooling.preview.Preview
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun GalleryDetailScreen(
    initialIndex: Int,
    viewModel: GalleryViewModel = koinViewModel(),
) {
    // collectAsState turns the StateFlow into Compose state, so each new GalleryState recomposes
    // the screen.
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect is keyed on the error value, so it reruns only when the message changes and the
    // same message twice in a row shows once. A change cancels the coroutine still suspended in
    // showSnackbar for the previous message.
    LaunchedEffect(state.error) {
        state.error?.let {
            snackbarHostState.showSnackbar(it)
        }
    }

    GalleryDetailScreenContent(
        state = state,
        initialIndex = initialIndex,
        snackbarHostState = snackbarHostState,
    )
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun GalleryDetailScreenContent(
    state: GalleryState,
    initialIndex: Int,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
) {

    val controller = LocalNavController.current
    // These composition locals can be null, for example outside a navigation host, and then every
    // page takes the plain image branch with no shared transition.
    val sharedTransitionScope = LocalSharedTransitionScope.current
    val animatedVisibilityScope = LocalNavAnimatedVisibilityScope.current

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color.Black
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            when {
                // The spinner appears only when nothing can be shown yet; a reload that already
                // has photos keeps the pager on screen.
                state.isLoading && state.photos.isEmpty() -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = BlueObnotro,
                    )
                }

                state.photos.isNotEmpty() -> {
                    // This branch guarantees at least one photo, so lastIndex is at least 0 and
                    // coerceIn cannot get an empty range. With 5 photos, an initialIndex of 12
                    // becomes 4 and -1 becomes 0.
                    val safeInitialIndex = initialIndex.coerceIn(0, state.photos.lastIndex)
                    // initialPage is read only when the state is first created, so a later change
                    // to initialIndex does not move the pager. The pageCount lambda reads the list
                    // size each time, so a longer list adds pages.
                    val pagerState = rememberPagerState(
                        initialPage = safeInitialIndex,
                        pageCount = { state.photos.size },
                    )
                    // With one page composed on each side of the visible one, neighbouring images
                    // start loading before a swipe reaches them.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxSize(),
                        beyondViewportPageCount = 1,
                    ) { page ->
                        val photo = state.photos[page]
                        // This is the page's signed distance from the current position in pages.
                        // With currentPage 2 and offset fraction 0.25, page 3 gets (2 - 3) + 0.25
                        // = -0.75.
                        val pageOffset =
                            (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
                        // Clamping to 1 stops pages more than one page away from shrinking or
                        // fading further.
                        val offsetAbs = abs(pageOffset).coerceIn(0f, 1f)
                        // Scale runs from 1 at the centre down to 0.86 one page away. At 0.75 it
                        // is 1 - 0.105 = 0.895, and alpha below is 1 - 0.3 = 0.7.
                        val scale = 1f - (offsetAbs * 0.14f)
                        val pageAlpha = 1f - (offsetAbs * 0.4f)
                        // graphicsLayer changes only how the image is drawn, so swiping changes
                        // scale and alpha without a new measure or layout pass.
                        val photoModifier = Modifier
                            .fillMaxWidth()
                            .graphicsLayer {
                                scaleX = scale
                                scaleY = scale
                                alpha = pageAlpha
                            }
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Only the visible page takes part in the shared element transition
                            if (sharedTransitionScope != null && animatedVisibilityScope != null && page == pagerState.currentPage) {
                                // The key holds the page index, so a matching element elsewhere
                                // must use the same gallery-photo-<index> string. sharedBounds
                                // comes before the swipe scaling, so the image shrinks inside its
                                // animated bounds. RemeasureToBounds measures the image again at
                                // each intermediate size.
                                SubcomposeAsyncImage(
                                    model = photo.url,
                                    contentDescription = photo.title,
                                    modifier = with(sharedTransitionScope) {
                                        Modifier
                                            .sharedBounds(
                                                sharedContentState = rememberSharedContentState(
                                                    key = "gallery-photo-$page",
                                                ),
                                                animatedVisibilityScope = animatedVisibilityScope,
                                                resizeMode = SharedTransitionScope.ResizeMode.RemeasureToBounds,
                                            )
                                            .then(photoModifier)
                                    },
                                    loading = {
                                        CircularProgressIndicator(color = BlueObnotro)
                                    },
                                    contentScale = ContentScale.Fit,
                                )
                            } else {
                                // Used for neighbouring pages, or whenever a scope is missing. It
                                // looks the same but takes no part in the transition.
                                SubcomposeAsyncImage(
                                    model = photo.url,
                                    contentDescription = photo.title,
                                    modifier = photoModifier,
                                    loading = {
                                        CircularProgressIndicator(color = BlueObnotro)
                                    },
                                    contentScale = ContentScale.Fit,
                                )
                            }
                        }
                    }
                    // This overlay is placed at the bottom centre of the outer Box, above the
                    // pager, and its translucent black keeps the counter readable over bright
                    // photos.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .background(Color.Black.copy(alpha = 0.72f))
                            .padding(horizontal = 20.dp, vertical = 12.dp)
                    ) {
                        // currentPage is zero-based, so the first of 5 photos reads 1/5.
                        Text(
                            text = "${pagerState.currentPage + 1}/${state.photos.size}",
                            color = Color.White.copy(alpha = 0.8f),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // Drawn after the pager in the same Box, so it sits on top and receives taps
                    // in the top-right corner.
                    IconButton(
                        onClick = {
                            controller.popBackStack()
                        },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(16.dp),
                    ) {
                        // The column stacks the close icon above its short text label.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Image(painterResource(Res.drawable.ic_close), contentDescription = "Zavrit")
                            Text("Zavřít", color = Color.White, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }

                else -> {
                    // Reached when loading has finished with an empty list, including after a
                    // failed load whose error only appears in the snackbar.
                    Text(
                        text = "Zadne fotografie",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun GalleryDetailScreenPreview(
) {
    MaterialTheme {
    }
}
