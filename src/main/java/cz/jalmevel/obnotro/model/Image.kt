/*
 * Picture with a caption and an address, as the dashboard slideshow shows it.
 */
package cz.jalmevel.obnotro.model

data class Image(
    val title: String,
    val url: String,
)
