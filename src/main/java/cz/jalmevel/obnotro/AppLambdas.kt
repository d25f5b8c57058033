/*
 * Builds the app's root composable: a themed navigation host with four destinations, each
 * rendering one screen. Each destination's content lambda publishes its own AnimatedContentScope
 * as LocalNavAnimatedVisibilityScope. appContent publishes the enclosing SharedTransitionLayout
 * scope as LocalSharedTransitionScope, so a screen can read both scopes from composition locals
 * instead of taking them as parameters. Route arguments are decoded from the back stack entry with
 * toRoute before they reach a screen. themedApp places the whole navigation tree inside
 * ObnotroTheme.
 */
package cz.jalmevel.obnotro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.toRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cz.jalmevel.obnotro.ui.DashboardScreen
import cz.jalmevel.obnotro.ui.GalleryDetailScreen
import cz.jalmevel.obnotro.ui.GalleryScreen
import cz.jalmevel.obnotro.ui.WebViewScreen
import cz.jalmevel.obnotro.ui.theme.ObnotroTheme

/**
 * Keeps each destination's content as a stored lambda value, which is handed directly to
 * composable as its content parameter.
 */
internal object AppLambdas {
  val dashboardContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
        CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
           DashboardScreen()
        }
      }

  val galleryContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
        CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
           GalleryScreen()
        }
      }

  val galleryDetailContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { backStackEntry ->
        CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
           // Decodes the entry's arguments as a GalleryDetail route and passes only its index to
           // the screen.
           GalleryDetailScreen(backStackEntry.toRoute<AppDestination.GalleryDetail>().index)
        }
      }

  val webPageContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { backStackEntry ->
        CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
           val dest = backStackEntry.toRoute<AppDestination.WebPage>()
           // Passes url, title and isCamera from the decoded WebPage route to the screen
           // unchanged.
           WebViewScreen(dest.url, dest.title, dest.isCamera)
        }
      }

  @OptIn(ExperimentalSharedTransitionApi::class)
  val appContent: @Composable () -> Unit =
      {
        val navController =  rememberNavController()
        NavigationProvider(navController) {
          // The shared-transition layout encloses the whole NavHost, so the outgoing and incoming
          // destinations sit under one shared-transition scope during a navigation change.
          SharedTransitionLayout {
            CompositionLocalProvider(LocalSharedTransitionScope provides this@SharedTransitionLayout) {
              // These host-wide transitions apply to any destination that sets none of its own.
              // Dashboard and WebPage always slide, and Gallery's enter transition also falls back
              // to slideForwardEnter.
              NavHost(
                  navController = navController,
                  startDestination = AppDestination.Dashboard,
                  enterTransition = { slideForwardEnter() },
                  exitTransition =
                      { slideForwardExit() },
                  popEnterTransition =
                      { slideBackEnter() },
                  popExitTransition =
                      { slideBackExit() }) {
                    
                    composable<AppDestination.Dashboard>(
                        content = AppLambdas.dashboardContent,
                    )
                    // Moving to or from a gallery detail uses the detail animation instead of the slide.
                    composable<AppDestination.Gallery>(
                        exitTransition =
                            fun AnimatedContentTransitionScope<NavBackStackEntry>.(): ExitTransition {
                              // Going from Gallery to GalleryDetail, Gallery leaves with
                              // detailExit. Going from Gallery to WebPage, it leaves with
                              // slideForwardExit.
                              if (targetState.destination.hasRoute<AppDestination.GalleryDetail>()) {
                                 return detailExit()
                              }
                              return slideForwardExit()
                            },
                        popEnterTransition =
                            fun AnimatedContentTransitionScope<NavBackStackEntry>.(): EnterTransition {
                              // When GalleryDetail is popped back to Gallery, the initial state is
                              // the detail entry, so Gallery reappears with detailEnter and
                              // matches the detail's own exit.
                              if (initialState.destination.hasRoute<AppDestination.GalleryDetail>()) {
                                 return detailEnter()
                              }
                              return slideBackEnter()
                            },
                        popExitTransition =
                            fun AnimatedContentTransitionScope<NavBackStackEntry>.(): ExitTransition {
                              // This branch is taken only when popping Gallery reveals a
                              // GalleryDetail entry beneath it. Otherwise Gallery leaves with the
                              // normal backward slide.
                              if (targetState.destination.hasRoute<AppDestination.GalleryDetail>()) {
                                 return detailExit()
                              }
                              return slideBackExit()
                            },
                        content = AppLambdas.galleryContent,
                    )
                    // The detail destination uses the detail animations in all four directions,
                    // whatever lies on the other side of the change.
                    composable<AppDestination.GalleryDetail>(
                        enterTransition = { detailEnter() },
                        exitTransition =
                            { detailExit() },
                        popEnterTransition =
                            { detailEnter() },
                        popExitTransition =
                            { detailExit() },
                        content = AppLambdas.galleryDetailContent,
                    )
                    composable<AppDestination.WebPage>(
                        content = AppLambdas.webPageContent,
                    )
                  }
            }
          }
        }
      }

  /**
   * ObnotroTheme receives appContent as its content.
   */
  val themedApp: @Composable () -> Unit =
      {
        ObnotroTheme(AppLambdas.appContent)
      }
}
