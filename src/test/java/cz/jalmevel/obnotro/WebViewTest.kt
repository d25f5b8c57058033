/*
 * Opens the in-app browser from MainActivity's dashboard and feeds its android.webkit.WebView the
 * client callbacks that a real page load would produce, because Robolectric's shadow records loads
 * without fetching pages. open() plays the first page load, and follow() plays a link tap. Both
 * call the shadow's clients on the UI thread and push history entries. back() taps the top bar's
 * back arrow. Each test then reads shadow.lastLoadedUrl and goBackInvocations, and checks whether
 * the dashboard is showing, to see where back led: along the app's own page stack, through the
 * WebView's history, or out to the dashboard.
 */
package cz.jalmevel.obnotro

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The in-app browser opened from the dashboard, its WebView driven through the client
 * callbacks as Android drives them.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    @get:Rule(order = 0) val host = PoolHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private lateinit var webView: WebView
    private val base get() = host.server.baseUrl
    private val shadow get() = shadowOf(webView)

    /**
     * A minimal request as from a user tap (hasGesture is true). It is for the main frame unless
     * mainFrame says otherwise.
     */
    private fun request(url: String, method: String = "GET", mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = method
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** Opens the menu item; its first page then loads as Android would load it. */
    private fun open(menuItem: String) {
        rule.awaitDashboard()
        rule.onNodeWithText(menuItem).performScrollTo().performClick()
        rule.waitForIdle()
        // findWebView searches the view tree depth-first for the first WebView. The !! fails the
        // test if the screen created none.
        webView = rule.activity.window.decorView.findWebView()!!
        // The block then replays start and finish for the URL the screen loaded and records it in
        // the shadow's history, so the client treats the first page as loaded.
        shadow.performSuccessfulPageLoadClientCallbacks()
        rule.runOnUiThread {
            val url = shadow.lastLoadedUrl
            shadow.webViewClient.onPageStarted(webView, url, null)
            shadow.pushEntryToHistory(url)
            shadow.webViewClient.onPageFinished(webView, url)
        }
        rule.waitForIdle()
    }

    /** A tap on a link in the page: loaded by the WebView unless the client takes it over. */
    private fun follow(url: String, method: String = "GET"): Boolean {
        // runOnUiThread runs the block before returning, so overridden is already set when it is
        // read after the block.
        var overridden = false
        rule.runOnUiThread {
            overridden = shadow.webViewClient.shouldOverrideUrlLoading(webView, request(url, method))
            // When the client does not take the link over, the test does what the WebView would:
            // it loads the URL, records it in history, and reports doUpdateVisitedHistory so the
            // navigator's canGoBack is refreshed.
            if (!overridden) {
                webView.loadUrl(url)
                shadow.pushEntryToHistory(url)
                shadow.webViewClient.doUpdateVisitedHistory(webView, url, false)
            }
        }
        rule.waitForIdle()
        return overridden
    }

    private fun back() {
        // The browser's back arrow is described "Zpět" with diacritics, unlike the gallery's
        // "Zpet".
        rule.onNodeWithContentDescription("Zpět").performClick()
        rule.waitForIdle()
    }

    /**
     * The dashboard counts as showing while its GALERIE entry exists.
     */
    private fun onDashboard() = rule.onAllNodes(androidx.compose.ui.test.hasText("GALERIE")).fetchSemanticsNodes().isNotEmpty()

    @Test fun opensFromDashboardAndBackReturns() {
        open("Ceník")
        assertEquals("$base/pages/cenik", shadow.lastLoadedUrl)
        // These values come from the settings the browser screen gives the WebView when it is
        // created.
        assertEquals("eternal-mobile", webView.settings.userAgentString)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.domStorageEnabled)
        back()
        assertTrue(onDashboard())
    }

    /**
     * One followed page plus the system back must reload the Ceník page and stay in the browser.
     * The top-bar back must then leave to the dashboard with no goBack call, so here the app's own
     * stack drives back, not the WebView's history.
     */
    @Test fun backWalksTheInAppStackWithPageTitlesThenLeaves() {
        open("Ceník")
        follow("$base/pages/a")
        rule.runOnUiThread { shadow.webChromeClient.onReceivedTitle(webView, "Stránka A") }
        rule.awaitText("Stránka A")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
        assertEquals("$base/pages/cenik", shadow.lastLoadedUrl)
        assertFalse(onDashboard())
        back()
        assertEquals(0, shadow.goBackInvocations)
        assertTrue(onDashboard())
    }

    /**
     * After a POST, back must call the WebView's goBack exactly once and stay in the browser, as
     * the test name says for a stack holding one page.
     */
    @Test fun nativeHistoryWhenTheStackHoldsOnePage() {
        open("Ceník")
        follow("$base/form", method = "POST")
        back()
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(onDashboard())
    }

    /**
     * Trace: Ceník, e-shop, e-shop/item, kosik. The first back lands on e-shop, skipping
     * e-shop/item. The next goes to Ceník, and the third leaves to the dashboard.
     */
    @Test fun eShopAnchorIsRestoredThenLeft() {
        open("Ceník")
        follow("$base/e-shop")
        follow("$base/e-shop/item")
        follow("$base/kosik")
        back()
        assertEquals("$base/e-shop", shadow.lastLoadedUrl)
        back()
        assertEquals("$base/pages/cenik", shadow.lastLoadedUrl)
        back()
        assertTrue(onDashboard())
    }

    @Test fun ticketRedirectPageForcesExit() {
        open("Ceník")
        follow("$base/pages/a")
        // The marker parameter on the tickets page must clear the WebView's history, and the next
        // back must leave to the dashboard even though pages/a came before it.
        follow("$base/index.php?task=mojevstupenky&eternal-obnotro-redirect=1")
        assertTrue(shadow.wasClearHistoryCalled())
        back()
        assertTrue(onDashboard())
    }

    @Test fun ticketRedirectPageDropsTheEShopAnchor() {
        val redirect = "$base/index.php?task=mojevstupenky&eternal-obnotro-redirect=1"
        open("Ceník")
        follow("$base/e-shop")
        follow(redirect)
        follow("$base/pages/b")
        back()
        // Back from pages/b lands on the redirect page rather than e-shop, so the redirect dropped
        // the e-shop anchor.
        assertEquals(redirect, shadow.lastLoadedUrl)
    }

    @Test fun pdfLinksAndDownloadsGoToTheViewerElseThePageLoadsThem() {
        open("Ceník")
        // A .pdf path, even with a query, is taken over (follow returns true) and sent to a viewer
        // Intent carrying the URL and the PDF MIME type.
        assertTrue(follow("$base/docs/rad.pdf?v=2"))
        val viewer = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Uri.parse("$base/docs/rad.pdf?v=2"), viewer.data)
        assertEquals("application/pdf", viewer.type)

        rule.runOnUiThread {
            // A download with a PDF MIME type goes to the viewer too, though its URL has no .pdf.
            shadow.downloadListener.onDownloadStart("$base/get?id=7", "ua", "", "application/pdf", 10)
        }
        assertEquals(Uri.parse("$base/get?id=7"), shadowOf(rule.activity).nextStartedActivity.data)

        // no app can open a PDF: the page loads it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        follow("$base/docs/rad.pdf")
        assertNull(shadowOf(rule.activity).nextStartedActivity)
        assertEquals("$base/docs/rad.pdf", shadow.lastLoadedUrl)
    }

    @Test fun mainFrameErrorShowsRetryThatReloads() {
        open("Ceník")
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A failed subresource (mainFrame false) must not show the retry button. Only the
        // main-frame error on the next line does.
        rule.runOnUiThread { shadow.webViewClient.onReceivedError(webView, request("$base/x.js", mainFrame = false), error) }
        rule.onNodeWithText("Zkusit znovu").assertDoesNotExist()
        rule.runOnUiThread { shadow.webViewClient.onReceivedError(webView, request("$base/pages/cenik"), error) }
        // Retry must load the Ceník page again and hide the button.
        rule.onNodeWithText("Zkusit znovu").performClick()
        rule.waitForIdle()
        assertEquals("$base/pages/cenik", shadow.lastLoadedUrl)
        rule.onNodeWithText("Zkusit znovu").assertDoesNotExist()
    }
}
