package cz.jalmevel.obnotro

import android.content.ContentProvider
import android.content.pm.ProviderInfo
import coil3.SingletonImageLoader
import coil3.annotation.DelicateCoilApi
import com.russhwolf.settings.SettingsInitializer
import io.ktor.client.HttpClientEngineContainer
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import poolserver.PoolServer

/**
 * The host's part of a start under Robolectric: starts the manifest's providers (Robolectric
 * doesn't) and the stand-in pool server, to which the app's HTTP requests are sent (see
 * PoolEngineContainer).
 */
class PoolHost(
    private val dataDir: File = File("stubs/poolserver/data"),
    private val failing: Boolean = false,
) : ExternalResource() {
    lateinit var server: PoolServer

    /**
     * Settings and Compose resources take their context from these providers, so they are created
     * before the app reads either.
     */
    public override fun before() {
        val app = RuntimeEnvironment.getApplication()
        SettingsInitializer().create(app)
        (Class.forName("org.jetbrains.compose.resources.AndroidContextProvider")
            .getDeclaredConstructor().newInstance() as ContentProvider)
            .attachInfo(app, ProviderInfo().apply { authority = "${app.packageName}.resources.AndroidContextProvider" })
        // failing is set right after start, before any request arrives.
        server = PoolServer(dataDir).start().also { it.failing = failing }
        port = server.baseUrl.substringAfterLast(':').toInt()
    }

    @OptIn(DelicateCoilApi::class)
    public override fun after() {
        SingletonImageLoader.reset() // each test is a new app process
        // Stops Koin's global context so the next test's initKoin can start it again.
        stopKoin()
        server.stop()
    }

    companion object {
        /**
         * Volatile, since OkHttp's interceptors read it on threads other than the test's.
         */
        @Volatile
        var port = 0
    }
}

/**
 * The engine that the app's HttpClient() finds first (META-INF/services in the test resources):
 * OkHttp, with requests for any host but this machine sent to the stand-in server.
 */
class PoolEngineContainer : HttpClientEngineContainer {
    override val factory: HttpClientEngineFactory<OkHttpConfig> = object : HttpClientEngineFactory<OkHttpConfig> {
        override fun create(block: OkHttpConfig.() -> Unit) = OkHttp.create {
            // The app's own configuration runs first; the rerouting interceptor is added after it.
            block()
            addInterceptor { chain ->
                val request = chain.request()
                if (request.url.host == "127.0.0.1") chain.proceed(request)
                else chain.proceed(request.newBuilder()
                    .url(request.url.newBuilder().scheme("http").host("127.0.0.1").port(PoolHost.port).build())
                    .build())
            }
        }
    }
}

/** A copy of the stand-in's data with one document replaced. */
fun dataWith(name: String, content: String): File {
    // A new temp directory per call, so tests can rewrite documents without touching the shared
    // data.
    val dir = Files.createTempDirectory("pooldata").toFile()
    File("stubs/poolserver/data").copyRecursively(dir)
    File(dir, name).writeText(content)
    return dir
}

/** Runs the main looper until the flow's value passes the check (IO answers are posted to it). */
fun <T> StateFlow<T>.await(check: (T) -> Boolean): T {
    // Gives up after ten seconds, checking every 10 ms pass.
    val end = System.currentTimeMillis() + 10_000
    while (!check(value)) {
        assertTrue("state never came: $value", System.currentTimeMillis() < end)
        // Runs what was posted to the paused main looper so results reach the flow.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return value
}

/**
 * Waits up to ten seconds for any node with exactly this text.
 */
fun ComposeTestRule.awaitText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** From the launch of MainActivity, past the splash to the loaded dashboard. */
fun ComposeTestRule.awaitDashboard() {
    // Moves the paused test clock past the splash.
    mainClock.advanceTimeBy(2_000)
    awaitText("GALERIE")
}

/** The android.webkit.WebView that the in-app browser shows. */
fun View.findWebView(): WebView? = this as? WebView
    ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findWebView() } }
