/*
 * Opening-hours record with a required title and text, plus optional full and minimal texts.
 */
package cz.jalmevel.obnotro.model

data class OpeningHours(
    val title: String,
    val fullText: String?,
    val text: String,
    val minText: String?,
)
