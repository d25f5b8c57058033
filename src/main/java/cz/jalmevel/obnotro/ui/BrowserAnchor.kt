/*
 * Pairs one browser entry with a list of entries held alongside it.
 */
package cz.jalmevel.obnotro.ui

internal data class BrowserAnchor(
    val entry: BrowserEntry,
    val stackSnapshot: List<BrowserEntry>,
)
