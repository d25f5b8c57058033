/*
 * Immutable contact display data; data class equality compares id, title and url.
 */
package cz.jalmevel.obnotro.presentation

data class ContactUiModel(
    val id: String,
    val title: String,
    val url: String,
)
