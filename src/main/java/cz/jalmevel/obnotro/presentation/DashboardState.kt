/*
 * Holds one immutable snapshot of what the dashboard screen shows, including loading and error
 * flags, the raw dashboard, slideshow images and per-section UI models.
 */
package cz.jalmevel.obnotro.presentation

import cz.jalmevel.obnotro.model.DashBoard
import cz.jalmevel.obnotro.model.Image

/**
 * Every field defaults to false, null or empty, so DashboardState() is a blank state, and changing
 * a val field means building a new instance, such as with copy().
 */
data class DashboardState(
        val isLoading: Boolean = false,
        val error: String? = null,
        val slideshow: List<Image> = emptyList(),
        val dashboard: DashBoard? = null,
        val waterTemperature: ValueUiModel? = null,
        val airTemperature: ValueUiModel? = null,
        val visitorStatus: ValueUiModel? = null,
        val parkingStatus: ValueUiModel? = null,
        val openingHours: OpeningHoursUiModel? = null,
        val cameras: List<CameraUiModel> = emptyList(),
        val tiles: List<TileUiModel> = emptyList(),
        val menuItems: List<MenuItemUiModel> = emptyList(),
        val contacts: List<ContactUiModel> = emptyList(),
        val footerLinks: List<FooterLinkUiModel> = emptyList(),
)
