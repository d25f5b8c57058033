/*
 * Models the serializable dashboard payload: five content lists, three optional sections and a
 * hidden flag.
 */
package cz.jalmevel.obnotro.model

import kotlinx.serialization.Serializable

/**
 * Defaults let payloads that omit any key still decode; omitted optional sections become null, not
 * empty.
 */
@Serializable
data class DashBoardDto(
    val dashboard: List<DashboardItemDto> = emptyList(),
    val slideshow: List<ImageDto> = emptyList(),
    val values: List<ValueDto> = emptyList(),
    val contacts: List<ContactDto> = emptyList(),
    val tiles: List<TileDto> = emptyList(),
    val cameras: List<CameraDto>? = null,
    val footerLinks: List<FooterLinkDto>? = null,
    val openingHours: OpeningHoursDto? = null,
    val hidden: Boolean = false
)
