package cz.jalmevel.obnotro

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.compose.rememberNavController
import cz.jalmevel.obnotro.di.initKoin
import cz.jalmevel.obnotro.model.Photo
import cz.jalmevel.obnotro.presentation.GalleryState
import cz.jalmevel.obnotro.repository.ObnotroRepository
import cz.jalmevel.obnotro.ui.GalleryDetailScreen
import cz.jalmevel.obnotro.ui.GalleryDetailScreenContent
import cz.jalmevel.obnotro.ui.GalleryScreenContent
import cz.jalmevel.obnotro.util.Resource
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The rules the gallery and its detail rest on. */
@RunWith(RobolectricTestRunner::class)
class GalleryRulesTest {
    @get:Rule(order = 0) val host = PoolHost()
    @get:Rule(order = 1) val rule = createComposeRule()

    private val photos = (1..4).map { Photo("u$it", "t$it", "Foto $it") }

    @Test fun repositoryMemoizesSuccessOnlyAndRetriesFailure() {
        initKoin()
        val repository = GlobalContext.get().get<ObnotroRepository>()
        host.server.failing = true
        // toList collects the whole flow, and only its last emission is checked, so any emissions
        // before the final result are ignored.
        assertTrue(runBlocking { repository.getGalleryAsFlow().toList() }.last() is Resource.Error)
        host.server.failing = false
        val first = runBlocking { repository.getGalleryAsFlow().toList() }.last() as Resource.Success
        val second = runBlocking { repository.getGalleryAsFlow().toList() }.last() as Resource.Success
        assertEquals(4, first.data.size)
        assertEquals(first.data, second.data)
        assertEquals(2, host.server.requests.count { it.startsWith("/gallery.php") })
    }

    @Test fun emptyGalleryText() {
        // The content composable gets a default GalleryState directly, with no Koin and no server,
        // and must show the empty-gallery text.
        rule.setContent { NavigationProvider(rememberNavController()) { GalleryScreenContent(GalleryState()) } }
        rule.onNodeWithText("Zadne fotografie").assertExists()
    }

    @Test fun detailIndexPastTheEndIsClamped() {
        rule.setContent {
            // Four photos with initialIndex 9: the counter must read "4/4", so an index past the
            // end lands on the last photo instead of failing.
            NavigationProvider(rememberNavController()) { GalleryDetailScreenContent(GalleryState(photos = photos), initialIndex = 9) }
        }
        rule.onNodeWithText("4/4").assertExists()
    }

    @Test fun detailErrorShowsInSnackbar() {
        initKoin()
        // The server fails from the first request, so the detail screen's own gallery load through
        // Koin gets a 503.
        host.server.failing = true
        rule.setContent { KoinContext { NavigationProvider(rememberNavController()) { GalleryDetailScreen(0) } } }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("503", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Zadne fotografie").assertExists()
    }
}
