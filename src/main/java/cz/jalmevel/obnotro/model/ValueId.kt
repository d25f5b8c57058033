/*
 * Names five kinds of value, each paired with its string key, which is stored in type rather than
 * id.
 */
package cz.jalmevel.obnotro.model

enum class ValueId(val type: String) {
    VISITOR_NUMBER("pocet_navstevniku"),
    WATER_TEMPERATURE("teplota_vody"),
    AIR_TEMPERATURE("teplota_vzduchu"),
    PARKING_NUMBER("parkovacich_mist"),
    DATE("datum");
}
