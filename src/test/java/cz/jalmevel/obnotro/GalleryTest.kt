package cz.jalmevel.obnotro

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The gallery and its detail from MainActivity, with the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    @get:Rule(order = 0) val host = PoolHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun openGallery() {
        rule.awaitDashboard()
        // The entry is scrolled into view before the click, because the dashboard may place it
        // below the visible area.
        rule.onNodeWithText("GALERIE").performScrollTo().performClick()
        awaitPhotos()
    }

    /** Each thumbnail carries its title once the image has loaded. */
    private fun awaitPhotos() = rule.waitUntil(10_000) {
        listOf("Skluzavka", "Sauna", "Brouzdaliště", "Pláž").all {
            rule.onAllNodes(hasContentDescription(it)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /**
     * boundsInRoot puts every thumbnail in one coordinate space: an equal top means the same row,
     * and an equal left means the same column.
     */
    private fun bounds(description: String) = rule.onNodeWithContentDescription(description).fetchSemanticsNode().boundsInRoot

    @Test fun gridOfServerPhotosOpensDetail() {
        openGallery()
        // three columns: the fourth photo starts the second row
        assertEquals(bounds("Skluzavka").top, bounds("Brouzdaliště").top)
        assertEquals(bounds("Skluzavka").left, bounds("Pláž").left)
        assert(bounds("Pláž").top > bounds("Skluzavka").top)
        assertEquals(true, host.server.requests.any { it == "/gallery.php?w=400&h=400" })

        rule.onNodeWithContentDescription("Sauna").performClick()
        // Sauna is the second photo of four, so its detail counter reads "2/4".
        rule.awaitText("2/4")
    }

    @Test fun detailCounterAndClose() {
        openGallery()
        rule.onNodeWithContentDescription("Pláž").performClick()
        rule.awaitText("4/4")
        // Zavřít closes the detail back to the gallery titled "Galerie". The back arrow, described
        // as "Zpet", then returns to the dashboard.
        rule.onNodeWithText("Zavřít").performClick()
        rule.awaitText("Galerie")
        rule.onNodeWithText("4/4").assertDoesNotExist()
        rule.onNodeWithContentDescription("Zpet").performClick()
        rule.awaitText("GALERIE")
    }

    @Test fun errorThenRetry() {
        rule.awaitDashboard()
        // Failing is switched on only after the dashboard has loaded, so only the gallery request
        // gets a 503.
        host.server.failing = true
        rule.onNodeWithText("GALERIE").performScrollTo().performClick()
        rule.awaitText("Zkusit znovu")
        host.server.failing = false
        rule.onNodeWithText("Zkusit znovu").performClick()
        awaitPhotos()
    }
}
