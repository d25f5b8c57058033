/*
 * Holds a page URL and an optional title, which is null when omitted.
 */
package cz.jalmevel.obnotro.ui

internal data class BrowserEntry(
    val url: String,
    val title: String? = null,
)
