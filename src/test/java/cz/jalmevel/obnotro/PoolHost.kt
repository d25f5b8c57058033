package cz.jalmevel.obnotro

import android.content.ContentProvider
import android.content.pm.ProviderInfo
import com.russhwolf.settings.SettingsInitializer
import io.ktor.client.HttpClientEngineContainer
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import java.io.File
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import poolserver.PoolServer

/**
 * The host's part of a start under Robolectric: starts the manifest's providers (Robolectric
 * doesn't) and the stand-in pool server, to which the app's HTTP requests are sent (see
 * PoolEngineContainer).
 */
class PoolHost(private val dataDir: File = File("stubs/poolserver/data")) : ExternalResource() {
    lateinit var server: PoolServer

    public override fun before() {
        val app = RuntimeEnvironment.getApplication()
        SettingsInitializer().create(app)
        (Class.forName("org.jetbrains.compose.resources.AndroidContextProvider")
            .getDeclaredConstructor().newInstance() as ContentProvider)
            .attachInfo(app, ProviderInfo().apply { authority = "${app.packageName}.resources.AndroidContextProvider" })
        server = PoolServer(dataDir).start()
        port = server.baseUrl.substringAfterLast(':').toInt()
    }

    public override fun after() {
        stopKoin()
        server.stop()
    }

    companion object {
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
