/*
 * Plain footer link model; all three fields must be supplied explicitly.
 */
package cz.jalmevel.obnotro.model

data class FooterLink(
    val url: String,
    val id: String,
    val title: String,
)
