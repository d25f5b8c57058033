/*
 * Immutable camera display data; thumbnailRefreshKey is zero unless given.
 */
package cz.jalmevel.obnotro.presentation

data class CameraUiModel(
    val title: String,
    val thumbUrl: String,
    val url: String,
    val streamUrl: String,
    val thumbnailRefreshKey: Long = 0L,
)
