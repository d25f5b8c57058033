/*
 * Serializable opening-hours record with the same fields as OpeningHours.
 */
package cz.jalmevel.obnotro.model

import kotlinx.serialization.Serializable

/**
 * An absent title or text decodes as empty, and the optional texts as null.
 */
@Serializable
data class OpeningHoursDto(
    val title: String = "",
    val fullText: String? = null,
    val text: String = "",
    val minText: String? = null,
)
