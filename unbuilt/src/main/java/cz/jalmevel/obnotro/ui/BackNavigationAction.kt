/*
 * Builds a no-argument lambda that passes its captured web view state, browser stack, navigators
 * and transition flags to handleBackNavigation when it is called.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavController
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.WebViewState

/**
 * The expression body returns the lambda without running it, so nothing happens until the caller
 * invokes the result. The state holders are passed as objects, not as their current values. The
 * lambda therefore gives handleBackNavigation whatever they hold when it runs, not what they held
 * when it was built.
 */
internal fun backNavigationAction(
    webViewState: WebViewState,
    browserStack: SnapshotStateList<BrowserEntry>,
    navigator: WebViewNavigator,
    navController: NavController,
    eShopAnchor: MutableState<BrowserAnchor>,
    suppressNativeBackHistory: MutableState<Boolean>,
    forceExitToDashboard: MutableState<Boolean>,
    transitionDirection: MutableState<BrowserTransitionDirection>,
    maskVisible: MutableState<Boolean>,
    transitionSettled: MutableState<Boolean>,
    transitionVersion: MutableIntState
) = {
    handleBackNavigation(
        webViewState = webViewState,
        browserStack = browserStack,
        navigator = navigator,
        navController = navController,
        eShopAnchor = eShopAnchor,
        suppressNativeBackHistory = suppressNativeBackHistory,
        forceExitToDashboard = forceExitToDashboard,
        transitionDirection = transitionDirection,
        maskVisible = maskVisible,
        transitionSettled = transitionSettled,
        transitionVersion = transitionVersion
    )
}
