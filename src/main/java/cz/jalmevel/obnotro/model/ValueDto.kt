/*
 * Serializable record for one value entry, with optional icon URL and format.
 */
package cz.jalmevel.obnotro.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input missing any field.
 */
@Serializable
data class ValueDto(
    val iconUrl: String? = null,
    val title: String = "",
    val subtitle: String = "",
    val text: String = "",
    val type: String = "",
    val id: String = "",
    val format: String? = null ,
)
