/*
 * Serializable tile record; any field absent from the JSON decodes as an empty string.
 */
package cz.jalmevel.obnotro.model

import kotlinx.serialization.Serializable

@Serializable
data class TileDto(
    val url: String = "",
    val title: String = "",
    val subtitle: String = "",
    val id: String = "",
)
