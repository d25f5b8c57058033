/*
 * Sets up app-wide Compose plumbing: composition locals for the nav controller and
 * shared-transition scopes, reusable screen transition builders, and the App entry composable.
 * Stack navigation pairs a horizontal slide with a fade, while detail screens fade and scale
 * slightly. App registers a Coil singleton image loader factory, then starts Koin with the
 * network, repository and view model modules around the themed content, so anything resolved from
 * Koin inside that content sees those bindings.
 */
package cz.jalmevel.obnotro

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavController
import coil3.ImageLoader
import coil3.Uri
import coil3.compose.setSingletonImageLoaderFactory
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.network.ktor3.KtorNetworkFetcherFactory
import cz.jalmevel.obnotro.di.networkModule
import cz.jalmevel.obnotro.di.repositoryModule
import cz.jalmevel.obnotro.di.viewModelModule
import okio.FileSystem
import org.koin.compose.KoinApplication

private const val ScreenTransitionDurationMs = 320
private const val DetailTransitionDurationMs = 260

/**
 * Reading this anywhere outside a NavigationProvider throws immediately instead of returning a
 * default.
 */
val LocalNavController = staticCompositionLocalOf<NavController> {
    error("CompositionLocal LocalNavController not present")
}

/**
 * Both scopes default to null, so screens must handle rendering without shared-element
 * transitions.
 */
val LocalSharedTransitionScope = compositionLocalOf<SharedTransitionScope?> { null }
val LocalNavAnimatedVisibilityScope = compositionLocalOf<AnimatedVisibilityScope?> { null }

@Composable
fun NavigationProvider(navController: NavController, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalNavController provides navController) {
        content()
    }
}

/**
 * Forward entry starts a third of the width to the right, e.g. 900 px wide begins at 300 px, while
 * the old screen exits a quarter to the left; the back pair mirrors these signs.
 */
internal fun AnimatedContentTransitionScope<*>.slideForwardEnter(): EnterTransition =
    slideInHorizontally(tween(ScreenTransitionDurationMs)) { it / 3 } + fadeIn(tween(ScreenTransitionDurationMs))

internal fun AnimatedContentTransitionScope<*>.slideForwardExit(): ExitTransition =
    slideOutHorizontally(tween(ScreenTransitionDurationMs)) { -it / 4 } + fadeOut(tween(ScreenTransitionDurationMs))

internal fun AnimatedContentTransitionScope<*>.slideBackEnter(): EnterTransition =
    slideInHorizontally(tween(ScreenTransitionDurationMs)) { -it / 3 } + fadeIn(tween(ScreenTransitionDurationMs))

internal fun AnimatedContentTransitionScope<*>.slideBackExit(): ExitTransition =
    slideOutHorizontally(tween(ScreenTransitionDurationMs)) { it / 4 } + fadeOut(tween(ScreenTransitionDurationMs))

/**
 * Detail screens grow from 94% to full size while fading in, and shrink back to 94% on exit.
 */
internal fun AnimatedContentTransitionScope<*>.detailEnter(): EnterTransition =
    fadeIn(tween(DetailTransitionDurationMs)) + scaleIn(tween(DetailTransitionDurationMs), initialScale = 0.94f)

internal fun AnimatedContentTransitionScope<*>.detailExit(): ExitTransition =
    fadeOut(tween(DetailTransitionDurationMs)) + scaleOut(tween(DetailTransitionDurationMs), targetScale = 0.94f)

@Composable
fun App() {
    setSingletonImageLoaderFactory { context ->
        ImageLoader.Builder(context)
            .components {
                // Registers the Ktor fetcher for Uri data so remote images are loaded over the
                // network.
                add(KtorNetworkFetcherFactory(), Uri::class)
            }
            .memoryCache {
                // Memory cache is capped at a quarter of the memory Coil computes as available for
                // the context.
                MemoryCache.Builder()
                    .maxSizePercent(context, 0.25)
                    .build()
            }
            .diskCache {
                // Disk cache lives in the system temp directory and is capped at 100 MiB,
                // 104,857,600 bytes.
                DiskCache.Builder()
                    .directory(FileSystem.SYSTEM_TEMPORARY_DIRECTORY.resolve("image_cache"))
                    .maxSizeBytes(100L * 1024 * 1024)
                    .build()
            }
            .build()
    }
    // Koin must wrap the themed app so view models created inside can resolve their dependencies.
    KoinApplication(
        application = { modules(networkModule, repositoryModule, viewModelModule) },
    ) {
        AppLambdas.themedApp()
    }
}
