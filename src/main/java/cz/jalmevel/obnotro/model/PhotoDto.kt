/*
 * Serializable photo entry whose fields each decode as empty strings when absent.
 */
package cz.jalmevel.obnotro.model

import kotlinx.serialization.Serializable

@Serializable
data class PhotoDto(
    val url: String = "",
    val thumbUrl: String = "",
    val title: String = "",
)
