/*
 * Shows the first two cameras of a list side by side, each as a clickable 4:3 thumbnail with a
 * play icon on top and the camera title below. For each camera, the thumbnail URL gets its refresh
 * key appended as a query parameter. A Coil request with memory and disk caching disabled is then
 * built and loaded by SubcomposeAsyncImage, which shows a spinner while loading. Tapping a
 * thumbnail passes that camera to the caller's callback.
 */
package cz.jalmevel.obnotro.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import cz.jalmevel.obnotro.presentation.CameraUiModel
import org.jetbrains.compose.resources.painterResource
import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.ic_play_button

@Composable
fun WebCamWidget(
    cameras: List<CameraUiModel>,
    onCameraClick: (CameraUiModel) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // Cameras past the second are ignored. Each column has weight 1f, so a single camera fills
        // the whole width and two split it evenly.
        cameras.take(2).forEach { camera ->
            val thumbnailUrlWithRefresh = remember(camera.thumbUrl, camera.thumbnailRefreshKey) {
                camera.thumbUrl.withRefreshKey(camera.thumbnailRefreshKey)
            }
            // The request is remembered so recomposition does not build a new model and restart
            // the load. With both caches disabled, each new URL always goes to the network.
            val thumbnailRequest = remember(thumbnailUrlWithRefresh, context) {
                ImageRequest.Builder(context)
                    .data(thumbnailUrlWithRefresh)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .build()
            }

            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // The black background fills the 4:3 box behind the spinner while loading and
                    // around any image area left uncovered.
                    SubcomposeAsyncImage(
                        model = thumbnailRequest,
                        contentDescription = camera.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(4f / 3f)
                            .clickable {
                                onCameraClick(camera)
                            }
                            .background(Color.Black),
                        loading = {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator()
                            }
                        },
                        contentScale = ContentScale.Crop
                    )

                    // As a later child of the Box, the 60dp play icon is drawn centered over the
                    // thumbnail.
                    Image(
                        painter = painterResource(Res.drawable.ic_play_button),
                        contentDescription = "Play",
                        modifier = Modifier.size(60.dp)
                    )
                }

                Text(
                    text = camera.title,
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = BlueObnotro,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun WebCamWidgetPreview() {
    MaterialTheme {
        // With an empty list the Row has no children, so the preview renders an empty strip.
        WebCamWidget(
            cameras = emptyList(),
            onCameraClick = {}
        )
    }
}

// Appends a cache-busting query parameter so a refreshed thumbnail is fetched again
private fun String.withRefreshKey(refreshKey: Long): String {
    // A blank URL or a key of 0 returns the string unchanged. For example, "cam/a.jpg" with key 5
    // becomes "cam/a.jpg?thumb_refresh=5".
    if (isBlank() || refreshKey == 0L) return this
    // If a query already exists, '&' is used instead: "cam/a.jpg?s=1" with key 5 becomes
    // "cam/a.jpg?s=1&thumb_refresh=5".
    val separator = if (contains('?')) '&' else '?'
    return "$this${separator}thumb_refresh=$refreshKey"
}
