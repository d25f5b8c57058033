/*
 * Immutable camera record; every field is a required non-null string except imageUrl.
 */
package cz.jalmevel.obnotro.model

data class Camera(
    val url: String,
    val title: String,
    val imageUrl: String?,

    val thumb: String,
    val stream: String
)
