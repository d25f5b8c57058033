/*
 * Turns the repository's dashboard stream into one DashboardState for the UI. loadData starts a
 * single collecting coroutine and cancels any earlier one. Each emitted resource updates the
 * shared state flow. A loading resource sets the flag and clears the error, and an error stores
 * its message while keeping earlier data. A success maps the dashboard model into UI models, using
 * findValue and tileSortOrder as helpers.
 */
package cz.jalmevel.obnotro.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.jalmevel.obnotro.model.Tile
import cz.jalmevel.obnotro.model.Value
import cz.jalmevel.obnotro.repository.ObnotroRepository
import cz.jalmevel.obnotro.util.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shown in place of a blank value title or subtitle.
 */
private const val UNKNOWN_VALUE = "?"

/**
 * IDs that findValue looks up in the dashboard values list; an ID missing from the list leaves the
 * matching state field null.
 */
private const val WATER_TEMPERATURE_ID = "teplota_vody"

private const val AIR_TEMPERATURE_ID = "teplota_vzduchu"

private const val VISITOR_NUMBER_ID = "pocet_navstevniku"

private const val PARKING_NUMBER_ID = "parkovacich_mist"

/**
 * Tile IDs that tileSortOrder moves to the front of the tile list.
 */
private const val RESERVATION_TILE_ID = "rezervace"

private const val TICKETS_TILE_ID = "vstupenky"

class DashboardViewModel(private val repository: ObnotroRepository) : ViewModel() {
    /**
     * Only this view model writes the state; consumers get the read-only view declared below.
     */
    private val _state = MutableStateFlow(DashboardState())
    val state: StateFlow<DashboardState> = _state.asStateFlow()
    /**
     * Raised on every successful load and copied into each camera model, so camera models from two
     * loads differ even when their URLs match; for example, the third successful emission gives
     * every camera the key 3.
     */
    private var cameraThumbnailRefreshKey = 0L
    /**
     * Holds the running collection so that a new loadData call can stop it first.
     */
    private var loadJob: Job? = null

    init {
        // Loading starts when the view model is built, so the state begins filling without any
        // call from the UI.
        loadData()
    }

    fun loadData() {
        // Cancelling first means repeated calls, such as a retry, never leave two collectors
        // writing the same state.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            repository.getDashboardAsFlow().collect { resource ->
                when (resource) {
                    is Resource.Loading -> {
                        // Clearing the error here hides an earlier failure while the new load is
                        // in progress.
                        _state.update { it.copy(isLoading = true, error = null) }
                    }
                    is Resource.Success -> {
                        // A success that carries null data leaves the state unchanged.
                        resource.data?.let { dashboard ->
                            cameraThumbnailRefreshKey++

                            val menuItems = mutableListOf<MenuItemUiModel>()
                            // The gallery entry always comes first, ahead of the dashboard's own
                            // entries, which keep their order.
                            menuItems.add(MenuItemUiModel("GALERIE", "internal://gallery"))
                            dashboard.dashboard.forEach {
                                menuItems.add(MenuItemUiModel(it.title, it.url))
                            }

                            _state.update { it.copy(
                                isLoading = false,
                                slideshow = dashboard.slideshow,
                                dashboard = dashboard,
                                waterTemperature = findValue(dashboard.values, WATER_TEMPERATURE_ID),
                                airTemperature = findValue(dashboard.values, AIR_TEMPERATURE_ID),
                                visitorStatus = findValue(
                                    values = dashboard.values,
                                    id = VISITOR_NUMBER_ID,
                                    highlightWhenFull = true
                                ),
                                parkingStatus = findValue(
                                    dashboard.values,
                                    PARKING_NUMBER_ID,
                                    highlightWhenFull = true,
                                    fullWhenZero = true
                                ),
                                openingHours = dashboard.openingHours?.let { hours ->
                                    OpeningHoursUiModel(
                                        title = hours.title,
                                        time = hours.text,
                                        description = hours.fullText
                                    )
                                },
                                cameras = dashboard.cameras.map { camera ->
                                    CameraUiModel(
                                        title = camera.title,
                                        thumbUrl = camera.thumb,
                                        url = camera.url,
                                        streamUrl = camera.stream,
                                        thumbnailRefreshKey = cameraThumbnailRefreshKey
                                    )
                                },
                                tiles = dashboard.tiles
                                    .sortedBy(::tileSortOrder)
                                    .map { tile ->
                                        TileUiModel(
                                            id = tile.id,
                                            title = tile.title,
                                            subtitle = tile.subtitle,
                                            url = tile.url
                                        )
                                    },
                                menuItems = menuItems,
                                contacts = dashboard.contacts.mapNotNull { contact ->
                                    val title = contact.title ?: return@mapNotNull null
                                    // Contacts that lack a title or a URL are dropped rather than
                                    // shown in part.
                                    val url = contact.url ?: return@mapNotNull null
                                    ContactUiModel(
                                        id = contact.id,
                                        title = title,
                                        url = url
                                    )
                                },
                                footerLinks = dashboard.footerLinks.map { link ->
                                    FooterLinkUiModel(
                                        title = link.title,
                                        url = link.url
                                    )
                                }
                            ) }
                        }
                    }
                    is Resource.Error -> {
                        // Only the flag and the message change, so dashboard content loaded
                        // earlier stays in the state beside the error.
                        _state.update { it.copy(isLoading = false, error = resource.message) }
                    }
                }
            }
        }
    }

    /**
     * Builds the UI model for one value by ID, or returns null when the list has no such ID; only
     * the first match is used.
     */
    private fun findValue(
        values: List<Value>,
        id: String,
        highlightWhenFull: Boolean = false,
        fullWhenZero: Boolean = false
    ): ValueUiModel? {
        val value = values.firstOrNull { it.id == id } ?: return null
        // A value counts as full only when highlighting is requested, and then only if its title
        // is "plno" in any case, or "0" when fullWhenZero is set; for example, parking with title
        // "0" is full and shown as PLNO, while visitors with title "0" stay "0" and are not full.
        val isFull = highlightWhenFull &&
            (value.title.equals("plno", ignoreCase = true) || fullWhenZero && value.title == "0")
        val visibleTitle = when {
            fullWhenZero && value.title == "0" -> "PLNO"
            value.title.isBlank() -> UNKNOWN_VALUE
            else -> value.title
        }
        // A blank subtitle becomes UNKNOWN_VALUE, and the text is passed through unchanged.
        return ValueUiModel(
            value.subtitle.ifBlank { UNKNOWN_VALUE },
            value.text,
            visibleTitle,
            isFull
        )
    }
}

/**
 * Gives the sort key for tiles: reservation first, tickets second and all others after them;
 * sortedBy is stable, so the remaining tiles keep their original relative order.
 */
private fun tileSortOrder(tile: Tile): Int {
    return when (tile.id) {
        RESERVATION_TILE_ID -> 0
        TICKETS_TILE_ID -> 1
        else -> Int.MAX_VALUE
    }
}
