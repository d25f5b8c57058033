/*
 * Dashboard value entry in which iconUrl and format are the only nullable fields.
 */
package cz.jalmevel.obnotro.model

data class Value(
    val iconUrl: String?,
    val title: String,
    val subtitle: String,
    val text: String,
    val type: String,
    val id: String,
    val format: String?,
)
