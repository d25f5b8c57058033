/*
 * Drives MainActivity's dashboard through Compose UI tests against PoolHost's server. It checks
 * what is shown and in what vertical order, that each kind of tap reaches the right destination
 * (gallery, in-app web page, camera page, system intent), and, in a second class, that the error
 * screen's retry loads the data once the server recovers. Host and compose rules are ordered so
 * the server is up before the activity starts.
 */
package cz.jalmevel.obnotro

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dashboard and its navigation from MainActivity, with the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule(order = 0) val host = PoolHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Scrolls the text into view and then returns its top edge in root coordinates.
     */
    private fun top(text: String) = rule.onNodeWithText(text).performScrollTo().fetchSemanticsNode().boundsInRoot.top

    @Test fun showsTheServersDashboardInOrder() {
        rule.awaitDashboard()
        listOf("24 °C", "27 °C", "412", "PLNO", "8:00-19:00", "Bazén", "Tobogán").forEach {
            rule.onNodeWithText(it).assertExists()
        }
        // tiles: reservation before tickets; menu: gallery first, then the server's order
        assertTrue(top("REZERVACE") == top("VSTUPENKY"))
        assertTrue(rule.onNodeWithText("REZERVACE").fetchSemanticsNode().boundsInRoot.left <
            rule.onNodeWithText("VSTUPENKY").fetchSemanticsNode().boundsInRoot.left)
        val order = listOf("8:00-19:00", "Bazén", "REZERVACE", "GALERIE", "Areál", "Ceník", "E-shop",
            "Ukázková 1/1, Praha", "+420 000 000 000", "Návštěvní řád", "Provozní řády").map(::top)
        // Sorting leaves the list unchanged only if the tops, read in list order, never decrease.
        assertEquals(order.sorted(), order)
        // the contact without url is dropped
        rule.onNodeWithText("Pokladna").assertDoesNotExist()
    }

    /** Taps the node, checks the in-app browser's page, then goes back to the dashboard. */
    private fun openPage(node: SemanticsNodeInteraction, url: String, check: (WebView) -> Unit) {
        node.performScrollTo().performClick()
        rule.waitForIdle()
        // Finds the web view anywhere in the window. Shadows record the last url it loaded, which
        // the assertion below compares with the expected page.
        val webView = rule.activity.window.decorView.findWebView()!!
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        check(webView)
        // Pressing back returns to the dashboard, so the next tap in the test starts from the same
        // screen.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
    }

    @Test fun tapsNavigate() {
        rule.awaitDashboard()
        // Expected page urls are built from the server's base url, the same base that fills the
        // dashboard's url placeholders.
        val base = host.server.baseUrl

        rule.onNodeWithText("GALERIE").performScrollTo().performClick()
        rule.awaitText("Galerie")
        // The gallery's back button is found by its content description.
        rule.onNodeWithContentDescription("Zpet").performClick()

        openPage(rule.onNodeWithText("Ceník"), "$base/pages/cenik") {
            rule.onNodeWithText("Ceník").assertExists()
        }
        openPage(rule.onNodeWithText("Návštěvní řád"), "$base/pages/navstevni-rad") {
            rule.onNodeWithContentDescription("Obnotro Logo").assertExists()
        }
        openPage(rule.onNodeWithText("REZERVACE"), "$base/pages/rezervace") {}
        // the thumbnail carries the camera's title once loaded
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Tobogán").fetchSemanticsNodes().isNotEmpty() }
        openPage(rule.onAllNodesWithContentDescription("Tobogán").onFirst(), "$base/pages/webcam-tobogan") { camera ->
            assertTrue(camera.settings.userAgentString != "eternal-mobile")
            rule.onNodeWithText("Tobogán").assertExists()
        }

        rule.onNodeWithText("+420 000 000 000").performScrollTo().performClick()
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The tap goes to the system as ACTION_VIEW. The expected tel: data has no spaces, unlike
        // the shown text.
        assertEquals(Uri.parse("tel:+420000000000"), started.data)
    }
}

/** The dashboard's error branch: nothing cached and the server down. */
@RunWith(RobolectricTestRunner::class)
class DashboardErrorTest {
    /**
     * The server fails from the start, so the first load finds neither network data nor a cache.
     */
    @get:Rule(order = 0) val host = PoolHost(failing = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun errorThenRetryLoads() {
        // Advances the main clock before waiting for the error text to appear.
        rule.mainClock.advanceTimeBy(2_000)
        rule.awaitText("Zkusit znovu")
        host.server.failing = false
        // The retry button calls loadData. With the server working again, the list replaces the
        // error screen.
        rule.onNodeWithText("Zkusit znovu").performClick()
        rule.awaitText("GALERIE")
        rule.onNodeWithText("24 °C").assertExists()
    }
}
