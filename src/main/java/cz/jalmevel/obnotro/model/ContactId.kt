/*
 * Enumerates contact kinds, each paired with a lowercase string key in id.
 */
package cz.jalmevel.obnotro.model

enum class ContactId(val id: String) {
    ADDRESS("address"),
    PHONE("phone"),
    FACEBOOK("facebook"),
    EMAIL("email");
}
