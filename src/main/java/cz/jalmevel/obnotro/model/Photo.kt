/*
 * Photo record with a URL, a thumbnail URL and a title, all required and non-null.
 */
package cz.jalmevel.obnotro.model

data class Photo(
    val url: String,
    val thumbUrl: String,
    val title: String,
)
