/*
 * Two constants, each paired with the string key held in id.
 */
package cz.jalmevel.obnotro.model

enum class TyleId(val id: String) {
    TICKETS("vstupenky"),
    RESERVATION("rezervace");
}
