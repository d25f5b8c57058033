package cz.jalmevel.obnotro

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.semantics.SemanticsProperties
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start, as the README runs it: MainActivity with the splash, then the dashboard from the
 * stand-in server; prints the texts on screen and writes target/start-splash.png and
 * target/start-dashboard-{1,2,3}.png (a phone-sized screen, scrolled down the dashboard).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStartTest {
    /**
     * Order 0 starts the host before the activity launches and sends its first request.
     */
    @get:Rule(order = 0) val host = PoolHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun splashThenDashboardFromServer() {
        // 600 ms into the virtual clock, the splash is still on screen.
        rule.mainClock.advanceTimeBy(600)
        val splash = screenshot("start-splash.png")
        // the splash logo, a circle in the brand blue, covers the middle of the screen
        assertEquals(0xFF24A6D5.toInt(), splash.getPixel(splash.width / 2, splash.height / 2))

        // Moves the virtual clock past the splash, then waits up to ten seconds of real time for
        // the server's value to appear.
        rule.mainClock.advanceTimeBy(2_000)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("24 °C")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Pool Logo").assertExists()
        rule.waitForIdle()
        val dashboard = screenshot("start-dashboard-1.png")
        // The middle pixel must change from the splash colour, which shows that the splash has
        // gone.
        assertTrue(dashboard.getPixel(dashboard.width / 2, dashboard.height / 2) != splash.getPixel(splash.width / 2, splash.height / 2))
        // the rest of the page, scrolled into view
        listOf("GALERIE", "Provozní řády").forEachIndexed { index, text ->
            rule.onNodeWithText(text).performScrollTo()
            rule.waitForIdle()
            screenshot("start-dashboard-${index + 2}.png")
        }

        // An empty substring matches every node that has text, so this collects all the texts on
        // screen.
        val texts = rule.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
        println("On screen:\n" + texts.joinToString("\n") { "  $it" })
        assertTrue(texts.containsAll(listOf("24 °C", "PLNO", "GALERIE", "Ceník", "+420 000 000 000", "Návštěvní řád")))
        // Proves the dashboard was requested from the host, not filled from elsewhere.
        assertTrue(host.server.requests.any { it.startsWith("/dashboard.php") })
    }

    private fun screenshot(name: String): Bitmap {
        val view = rule.activity.window.decorView
        // The bitmap matches the decor view's size. The target directory must already exist, or
        // outputStream throws.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Drawing has to happen on the UI thread, so the view is drawn there.
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        File("target", name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return bitmap
    }
}
