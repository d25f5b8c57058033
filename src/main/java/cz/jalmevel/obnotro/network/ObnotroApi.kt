/*
 * Fetches dashboard and gallery data from fixed HTTP endpoints with an injected Ktor client,
 * issuing a GET and decoding the response body into the declared DTO type. Both calls are suspend
 * functions, so they must run inside a coroutine.
 */
package cz.jalmevel.obnotro.network

import cz.jalmevel.obnotro.model.DashBoardDto
import cz.jalmevel.obnotro.model.PhotoDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url

class ObnotroApi(
    private val client: HttpClient,
) {
    companion object {
        const val GALLERY_URL = "https://pool.example/gallery.php"
        const val PROD_BASE_URL = "https://pool.example/dashboard.php"
        const val TEST_BASE_URL = "https://staging.example/dashboard.php"
        const val TEST_GALLERY_URL = "https://staging.example/gallery.php"
        /**
         * getDashboard reads this constant, which holds the same address as PROD_BASE_URL.
         */
        const val URL = "https://pool.example/dashboard.php"
    }

    suspend fun getDashboard(): DashBoardDto {
        return client.get {
            url(URL)
        }.body()
    }

    /**
     * w and h are sent as query parameters, so a call with no arguments sends w=400 and h=400.
     */
    suspend fun getGallery(w: Int = 400, h: Int = 400): List<PhotoDto> {
        return client.get {
            // The gallery comes from the pool host, the same as the dashboard; TEST_GALLERY_URL
            // points at staging.
            url(GALLERY_URL)
            parameter("w", w)
            parameter("h", h)
        }.body()
    }
}
