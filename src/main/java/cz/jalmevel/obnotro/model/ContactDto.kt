/*
 * Serializable contact record; missing JSON fields default to null, or an empty string for id.
 */
package cz.jalmevel.obnotro.model

import kotlinx.serialization.Serializable

@Serializable
data class ContactDto (
    val icon: String? = null,
    val id: String = "",
    val title: String? = null,
    val url: String? = null,
)
