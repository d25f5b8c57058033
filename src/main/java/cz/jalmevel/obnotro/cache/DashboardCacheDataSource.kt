/*
 * Keeps one dashboard snapshot as JSON text under a single settings key, where each write replaces
 * the previous one and read decodes it back.
 */
package cz.jalmevel.obnotro.cache

import com.russhwolf.settings.Settings
import cz.jalmevel.obnotro.model.DashBoardDto
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

private const val DASHBOARD_CACHE_KEY = "dashboard_cache"

class DashboardCacheDataSource(private val settings: Settings) {

    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    fun read(): DashBoardDto? {
        if (!settings.hasKey(DASHBOARD_CACHE_KEY)) return null
        val raw = settings.getString(DASHBOARD_CACHE_KEY, "")
        // Any decoding failure is caught and returned as null, the same result as when the key is
        // absent.
        return runCatching { json.decodeFromString<DashBoardDto>(raw) }.getOrNull()
    }

    fun write(dashboard: DashBoardDto) {
        settings.putString(DASHBOARD_CACHE_KEY, json.encodeToString(dashboard))
    }
}
