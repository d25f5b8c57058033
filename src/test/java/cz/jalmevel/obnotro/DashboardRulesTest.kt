/*
 * Exercises the dashboard's mapping rules and its cache fallback end to end through Koin, the
 * repository, the HTTP client and the view model, with PoolHost serving dashboard.json from a data
 * directory. Each view model taken from Koin starts a load, which the tests then await on its
 * state flow. The first test checks how values, tiles, menu and contacts are transformed. The
 * second test flips the server between failing and working to show that a successful load is
 * cached and used when the server later fails.
 */
package cz.jalmevel.obnotro

import cz.jalmevel.obnotro.di.initKoin
import cz.jalmevel.obnotro.presentation.DashboardViewModel
import cz.jalmevel.obnotro.presentation.ValueUiModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The rules the dashboard rests on, through the app's Koin modules, repository, Ktor client and view model. */
@RunWith(RobolectricTestRunner::class)
class DashboardRulesTest {
    /**
     * The {base} placeholders and the deliberately incomplete entries feed the rules: empty titles
     * or subtitles, "plno" in different cases, a parking "0", unknown tile ids, and contacts
     * lacking a url or a title.
     */
    private val data = dataWith(
        "dashboard.json",
        """{ "dashboard": [ { "title": "A", "url": "{base}/a" }, { "title": "B", "url": "{base}/b" } ],
             "tiles": [ { "id": "vstupenky" }, { "id": "x" }, { "id": "rezervace" }, { "id": "y" } ],
             "values": [ { "id": "teplota_vody", "title": "", "subtitle": "Voda" },
                         { "id": "teplota_vzduchu", "title": "plno", "subtitle": "" },
                         { "id": "pocet_navstevniku", "title": "Plno", "subtitle": "Lidi" },
                         { "id": "parkovacich_mist", "title": "0", "subtitle": "Auta" } ],
             "contacts": [ { "id": "phone", "title": "Bez url" }, { "id": "email", "url": "mailto:a@b.example" },
                           { "id": "address", "title": "Adresa", "url": "https://maps.example" } ] }""",
    )
    @get:Rule val host = PoolHost(data)

    private fun newViewModel() = GlobalContext.get().get<DashboardViewModel>()

    @Test fun valueTileMenuAndContactRules() {
        initKoin()
        val viewModel = newViewModel()
        // Waits until a dashboard is present, so the assertions see mapped data rather than the
        // loading state.
        val state = viewModel.state.await { it.dashboard != null }
        assertEquals(ValueUiModel("Voda", "", "?", false), state.waterTemperature)
        assertEquals(ValueUiModel("?", "", "plno", false), state.airTemperature)
        assertEquals(ValueUiModel("Lidi", "", "Plno", true), state.visitorStatus)
        assertEquals(ValueUiModel("Auta", "", "PLNO", true), state.parkingStatus)
        // Input order vstupenky, x, rezervace, y becomes rezervace, vstupenky, x, y. The
        // reservation and ticket tiles move to the front and the rest keep the server's order.
        assertEquals(listOf("rezervace", "vstupenky", "x", "y"), state.tiles.map { it.id })
        assertEquals(listOf("GALERIE", "A", "B"), state.menuItems.map { it.title })
        // Of the three contacts, only the one with both a title and a url survives.
        assertEquals(listOf("Adresa"), state.contacts.map { it.title })

        // "0" means full for parking only
        File(data, "dashboard.json").writeText(
            """{ "values": [ { "id": "pocet_navstevniku", "title": "0", "subtitle": "Lidi" } ] }"""
        )
        // Rewriting the file before calling loadData makes the next request return the new JSON.
        // The awaited condition, parking absent, shows that the reload has been applied.
        viewModel.loadData()
        assertEquals(ValueUiModel("Lidi", "", "0", false), viewModel.state.await { it.parkingStatus == null }.visitorStatus)
    }

    /**
     * Shows that an error appears only when there is no cached dashboard.
     */
    @Test fun errorWithoutCacheThenCacheFallback() {
        initKoin()
        host.server.failing = true
        val failed = newViewModel().state.await { it.error != null }
        assertNull(failed.dashboard)

        host.server.failing = false
        newViewModel().state.await { it.dashboard != null }

        host.server.failing = true
        // The predicate waits for the load to finish either way. The assertions then require the
        // cached dashboard with no error.
        val fallback = newViewModel().state.await { !it.isLoading && (it.dashboard != null || it.error != null) }
        assertNull(fallback.error)
        assertNotNull(fallback.dashboard)
        // Three view models produce exactly three dashboard requests, one per load.
        assertEquals(3, host.server.requests.count { it.startsWith("/dashboard.php") })
    }
}
