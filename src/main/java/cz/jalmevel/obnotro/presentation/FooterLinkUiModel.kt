/*
 * Holds one footer link's title and URL for the dashboard state.
 */
package cz.jalmevel.obnotro.presentation

data class FooterLinkUiModel(
    val title: String,
    val url: String
)
