/*
 * Serializable image record pairing a title with a URL.
 */
package cz.jalmevel.obnotro.model

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to empty strings instead of failing.
 */
@Serializable
data class ImageDto(
    val title: String = "",
    val url: String = "",
)
