/*
 * Immutable contact record in which only id must be non-null.
 */
package cz.jalmevel.obnotro.model

data class Contact(val icon: String?, val id: String, val title: String?, val url: String?)
