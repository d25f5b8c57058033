/*
 * Shows a photo gallery as a three-column grid of thumbnails fed by a view model's state.
 * GalleryScreen collects that state and hands it, plus a retry callback, to GalleryScreenContent,
 * which draws nothing but what the state holds. Inside the scaffold, a when chooses one of four
 * displays: a spinner, the grid, an empty-list message or a retry view. Tapping a thumbnail
 * navigates to a detail destination by the photo's index. When shared-transition scopes are
 * present, each thumbnail's bounds are shared under a key built from that same index.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil3.compose.SubcomposeAsyncImage

import cz.jalmevel.obnotro.AppDestination
import cz.jalmevel.obnotro.LocalNavAnimatedVisibilityScope
import cz.jalmevel.obnotro.LocalNavController
import cz.jalmevel.obnotro.LocalSharedTransitionScope
import cz.jalmevel.obnotro.presentation.GalleryState
import cz.jalmevel.obnotro.presentation.GalleryViewModel
import cz.jalmevel.obnotro.ui.widget.ErrorRetryContent
import cz.jalmevel.obnotro.ui.widget.BlueObnotro

import org.koin.compose.viewmodel.koinViewModel

@Composable
fun GalleryScreen(viewModel: GalleryViewModel = koinViewModel()) {
    // collectAsState turns the view model's state stream into Compose state, so each new emission
    // recomposes the content below.
    val uiState by viewModel.state.collectAsState()
    // remember keeps one SnackbarHostState across recompositions instead of creating a new host
    // each time.
    val snackbarHostState = remember { SnackbarHostState() }

    // Passing loadGallery as a plain function reference keeps GalleryScreenContent independent of
    // the view model, which lets the preview call it with a hand-made state.
    GalleryScreenContent(
        state = uiState,
        snackbarHostState = snackbarHostState,
        onRetry = viewModel::loadGallery
    )
}

/**
 * The opt-in is required because sharedBounds and rememberSharedContentState belong to the
 * experimental shared-transition API.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun GalleryScreenContent(
    state: GalleryState,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    onRetry: () -> Unit = {}
) {
    // All three values come from composition locals, so they must be provided higher in the tree.
    // The two scope values may be null, as the check further down allows.
    val navController = LocalNavController.current
    val sharedScope = LocalSharedTransitionScope.current
    val animatedScope = LocalNavAnimatedVisibilityScope.current

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Galerie") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // The back button only pops the nav back stack and does not touch the
                        // gallery state.
                        Icon(Icons.Default.ArrowBack, contentDescription = "Zpet")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                    titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                )
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.Center
        ) {
            // Branches are tested in order and the first match wins. For example, with isLoading
            // true and three photos already loaded, the first test fails on the non-empty list and
            // the grid stays visible during a reload. With isLoading false, no photos and an error
            // set, the third test fails on the error and the fourth shows the retry view.
            when {
                state.isLoading && state.photos.isEmpty() -> {
                    CircularProgressIndicator(
                        color = BlueObnotro
                    )
                }

                state.photos.isNotEmpty() -> {
                    // The grid always has three columns separated by 2dp gaps. Each cell is
                    // squared by the aspectRatio(1f) on the image.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(2.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        // The grid position becomes the detail destination's argument. If
                        // state.photos is reordered or refreshed between the tap and the detail
                        // lookup, that index can point at a different photo.
                        itemsIndexed(
                            items = state.photos
                        ) { index, photo ->
                            val imageModifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f)
                                .background(Color.LightGray)
                                .clickable {
                                    navController.navigate(
                                        AppDestination.GalleryDetail(index)
                                    )
                                }
                            // The shared-bounds animation is used only when both scopes exist.
                            // Otherwise the same thumbnail is drawn without it.
                            if (sharedScope != null && animatedScope != null) {
                                with(sharedScope) {
                                    // sharedBounds comes before imageModifier, so the shared
                                    // bounds wrap the sized, clickable box. RemeasureToBounds
                                    // re-measures the image to the animated bounds during the
                                    // transition instead of scaling a fixed layout.
                                    SubcomposeAsyncImage(
                                        model = photo.thumbUrl,
                                        contentDescription = photo.title,
                                        modifier = Modifier
                                            .sharedBounds(
                                                rememberSharedContentState(key = "gallery-photo-$index"),
                                                animatedScope,
                                                resizeMode = SharedTransitionScope.ResizeMode.RemeasureToBounds
                                            )
                                            .then(imageModifier),
                                        loading = {
                                            CircularProgressIndicator(color = BlueObnotro)
                                        },
                                        contentScale = ContentScale.Crop
                                    )
                                }
                            } else {
                                // Same request, placeholder and crop as the shared branch, just
                                // without the shared-element modifier.
                                SubcomposeAsyncImage(
                                    model = photo.thumbUrl,
                                    contentDescription = photo.title,
                                    modifier = imageModifier,
                                    loading = {
                                        CircularProgressIndicator(color = BlueObnotro)
                                    },
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    }
                }

                // Given the earlier branches, this is reached only with no photos, no loading and
                // no error.
                !state.isLoading && state.error == null -> {
                    Text(
                        text = "Zadne fotografie",
                        textAlign = TextAlign.Center,
                        color = Color.Gray
                    )
                }

                // Reached only when the list is empty, loading has finished and an error is set.
                // The retry view calls back into the view model's loadGallery through onRetry.
                state.error != null -> {
                    ErrorRetryContent(
                        onRetry = onRetry,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun GalleryScreenPreview() {
    // The preview passes a loading state with no photos, so it renders the spinner branch. It also
    // depends on the composition locals having usable defaults.
    MaterialTheme {
        GalleryScreenContent(
            state = GalleryState(isLoading = true)
        )
    }
}
