// STAND-IN for the pool's web server (the real one can't be had here): a small HTTP server on
// 127.0.0.1 that serves the dashboard and gallery documents and their images from the data files
// beside it. "{base}" in a document becomes this server's address; "{w}" and "{h}" in the gallery
// become the size the app asked for.
package poolserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

class PoolServer(
    private val dataDir: File = File("stubs/poolserver/data"),
    port: Int = 0,
) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Paths with their query of every request served, oldest first. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** While set, every request is answered 503. */
    @Volatile
    var failing = false

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/dashboard.php") { serveJson(it, "dashboard.json") }
        server.createContext("/gallery.php") { serveJson(it, "gallery.json") }
        server.createContext("/images/") { exchange ->
            val file = File(dataDir, exchange.requestURI.path.removePrefix("/"))
            if (file.isFile) respond(exchange, 200, "image/png", file.readBytes())
            else respond(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    fun start(): PoolServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun serveJson(exchange: HttpExchange, name: String) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = File(dataDir, name).readText()
            .replace("{base}", baseUrl)
            .replace("{w}", query["w"] ?: "400")
            .replace("{h}", query["h"] ?: "400")
        respond(exchange, 200, "application/json", body.toByteArray())
    }

    private fun respond(exchange: HttpExchange, status: Int, contentType: String, body: ByteArray) {
        requests += exchange.requestURI.toString()
        val (code, type, bytes) =
            if (failing) Triple(503, "text/plain", "unavailable".toByteArray()) else Triple(status, contentType, body)
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
