/*
 * Dashboard tile: the screen picks its icon by id and opens url.
 */
package cz.jalmevel.obnotro.model

data class Tile(
    val url: String,
    val title: String,
    val subtitle: String,
    val id: String,
)
