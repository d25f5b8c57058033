/*
 * Holds title, subtitle and value strings plus a highlight flag defaulting to false.
 */
package cz.jalmevel.obnotro.presentation

data class ValueUiModel(
    val title: String,
    val subtitle: String,
    val value: String,
    val isHighlight: Boolean = false,
)
