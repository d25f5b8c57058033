/*
 * Data class holding an id, title, subtitle and URL, all as strings.
 */
package cz.jalmevel.obnotro.presentation

data class TileUiModel(
    val id: String,
    val title: String,
    val subtitle: String,
    val url: String,
)
