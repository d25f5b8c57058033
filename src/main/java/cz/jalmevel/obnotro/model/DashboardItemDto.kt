/*
 * Serializable title and URL pair; missing fields decode as empty strings.
 */
package cz.jalmevel.obnotro.model

import kotlinx.serialization.Serializable

@Serializable
data class DashboardItemDto(
    val title: String = "",
    val url: String = ""
)
