/*
 * Wraps API calls in flows that emit Loading first, then one Success or Error. The dashboard flow
 * writes each fetched response to a cache and reads that cache back when the fetch throws. The
 * gallery flow keeps its first successful result in memory and replays it on later collections.
 */
package cz.jalmevel.obnotro.repository

import cz.jalmevel.obnotro.cache.DashboardCacheDataSource
import cz.jalmevel.obnotro.model.DashBoard
import cz.jalmevel.obnotro.model.Photo
import cz.jalmevel.obnotro.model.toDomain
import cz.jalmevel.obnotro.network.ObnotroApi
import cz.jalmevel.obnotro.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ObnotroRepository(
    private val api: ObnotroApi,
    private val dashboardCache: DashboardCacheDataSource,
) {
    /**
     * Stays null until a gallery fetch succeeds; after that it is returned whatever w and h a
     * later call passes.
     */
    private var cachedGallery: List<Photo>? = null

    fun getDashboardAsFlow(): Flow<Resource<DashBoard>> = flow {
        emit(Resource.Loading())
        try {
            val dto = api.getDashboard()
            // A failing cache write is swallowed, so the fresh dashboard is still emitted.
            runCatching { dashboardCache.write(dto) }
            emit(Resource.Success(dto.toDomain()))
        } catch (e: Exception) {
            // Fall back to the last cached dashboard when the network fails
            val cached = runCatching { dashboardCache.read() }.getOrNull()
            if (cached != null) {
                emit(Resource.Success(cached.toDomain()))
            } else {
                emit(Resource.Error(e.message ?: "Unknown error", e))
            }
        }
    }

    fun getGalleryAsFlow(w: Int = 400, h: Int = 400): Flow<Resource<List<Photo>>> = flow {
        emit(Resource.Loading())
        cachedGallery?.let {
            emit(Resource.Success(it))
            return@flow
        }
        try {
            val result = api.getGallery(w, h).map { it.toDomain() }
            cachedGallery = result
            emit(Resource.Success(result))
        } catch (e: Exception) {
            // Failures are not stored, so the next collection tries the network again.
            emit(Resource.Error(e.message ?: "Unknown error", e))
        }
    }
}
