/*
 * Serializable form of Camera; absent fields decode to empty strings, and imageUrl to null.
 */
package cz.jalmevel.obnotro.model

import kotlinx.serialization.Serializable

@Serializable
data class CameraDto(
    val url: String = "",
    val title: String = "",
    val imageUrl: String? = null,

    val thumb: String = "",
    val stream: String = ""
)
