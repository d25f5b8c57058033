/*
 * Immutable state of the gallery screen: loading flag, photo list and error message.
 */
package cz.jalmevel.obnotro.presentation

import cz.jalmevel.obnotro.model.Photo

data class GalleryState(
    val isLoading: Boolean = false,
    val photos: List<Photo> = emptyList(),
    val error: String? = null
)
