/*
 * Holds title and time strings, with an optional description defaulting to null.
 */
package cz.jalmevel.obnotro.presentation

data class OpeningHoursUiModel(
    val title: String,
    val time: String,
    val description: String? = null,
)
