/*
 * Data class holding a menu entry's display title and URL string.
 */
package cz.jalmevel.obnotro.presentation

data class MenuItemUiModel(
    val title: String,
    val url: String,
)
