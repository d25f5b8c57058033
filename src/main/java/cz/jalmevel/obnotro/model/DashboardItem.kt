/*
 * Pairs a title with a url; both are required and cannot be null.
 */
package cz.jalmevel.obnotro.model

data class DashboardItem(
    val title: String,
    val url: String,
)
