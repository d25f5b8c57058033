/*
 * Serializable footer link; any field absent from input decodes as empty.
 */
package cz.jalmevel.obnotro.model

import kotlinx.serialization.Serializable

@Serializable
data class FooterLinkDto(
    val url: String = "",
    val id: String = "",
    val title: String = "",
)
