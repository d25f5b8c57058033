package cz.jalmevel.obnotro.model

/**
 * Only openingHours may be null; every list is required, so absent sections must be passed as
 * empty lists.
 */
data class DashBoard(
    val dashboard: List<DashboardItem>,
    val slideshow: List<Image>,
    val values: List<Value>,
    val contacts: List<Contact>,
    val tiles: List<Tile>,
    val cameras: List<Camera>,
    val footerLinks: List<FooterLink>,
    val openingHours: OpeningHours?,
    val hidden: Boolean,
)
