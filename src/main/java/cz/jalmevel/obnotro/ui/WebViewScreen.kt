/*
 * Hosts a web page in an app screen and keeps its own back stack of visited URLs next to the
 * native WebView history. A request interceptor pushes each new main-frame GET onto browserStack
 * and starts a forward slide. handleBackNavigation chooses, in a fixed order, between leaving the
 * screen, going back to a saved e-shop anchor, leaving that anchor, popping its own stack, using
 * native history, and finally popping the navigation controller. Several LaunchedEffect blocks
 * keep the top stack entry in step with the loaded URL and title, record the anchor, reset
 * everything on a redirect page, clear native history while suppressed, and run the slide
 * animation. Each app-driven load calls startMask first, and the mask stays up until the animation
 * has settled and the page has stopped loading.
 */
package cz.jalmevel.obnotro.ui

import android.view.View
import android.webkit.WebView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.multiplatform.webview.request.RequestInterceptor
import com.multiplatform.webview.request.WebRequest
import com.multiplatform.webview.request.WebRequestInterceptResult
import com.multiplatform.webview.setting.WebSettings
import com.multiplatform.webview.web.WebView as MpWebView
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.WebViewState
import com.multiplatform.webview.web.rememberWebViewNavigator
import com.multiplatform.webview.web.rememberWebViewState
import cz.jalmevel.obnotro.LocalNavController
import cz.jalmevel.obnotro.BrowserBackHandler
import cz.jalmevel.obnotro.rememberPdfUrlHandler
import cz.jalmevel.obnotro.rememberWebViewCreatedHandler
import cz.jalmevel.obnotro.clearWebViewHistory
import cz.jalmevel.obnotro.ui.widget.ErrorRetryContent
import cz.jalmevel.obnotro.ui.widget.BlueObnotro
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.obnotro_top_logo

/**
 * Offsets are fractions of the content width. On a 1080 px wide screen, a back transition starts
 * the mask at -360 px and slides it to 0 while the old content moves to +270 px. A forward
 * transition starts the mask at +360 px and moves the content to -270 px.
 */
private const val BrowserBackEnterFraction = -1f / 3
private const val BrowserBackExitFraction = 0.25f
private const val BrowserForwardEnterFraction = 1f / 3
private const val BrowserForwardExitFraction = -0.25f
/**
 * All three animations use this duration, so they finish together.
 */
private const val BrowserTransitionDurationMs = 320
/**
 * Prefix printed in front of every debugLog line, so these lines can be filtered out of standard
 * output.
 */
private const val WebViewDebugTag = "OBNOTRO_WEBVIEW"

/**
 * url is the first page and also the key of the back stack. title is the last fallback for the app
 * bar. isCamera only changes the user agent.
 */
@Composable
fun WebViewScreen(
    url: String,
    title: String? = null,
    isCamera: Boolean = false,
) {
    val navController = LocalNavController.current
    // The same handler opens PDFs caught by the interceptor and is passed to the native WebView
    // setup.
    val pdfUrlHandler = rememberPdfUrlHandler()
    val nativeWebViewCreatedHandler = rememberWebViewCreatedHandler(pdfUrlHandler)

    // Starts with one entry for the initial page. Keying on url and title rebuilds the stack when
    // the screen arguments change. Every later rebuild (reset, restoreAnchor, leaveAnchor) leaves
    // at least one entry.
    val browserStack = remember(url, title) {
        mutableStateListOf(BrowserEntry(url = url, title = title))
    }

    // Snapshot of the stack taken when the exact e-shop page was shown; back navigation returns to it.
    val eShopAnchorState = remember {
        // Stays null until an exact e-shop page has loaded, and becomes null again after a history
        // reset or leaveAnchor.
        mutableStateOf<BrowserAnchor?>(null)
    }

    val transitionDirectionState = remember {
        // Tells the animation effect which pair of fractions to use. Only startMask writes it.
        mutableStateOf(BrowserTransitionDirection.Forward)
    }

    val maskVisibleState = remember {
        // Becomes true in startMask. Only the effect that waits for the settled animation and a
        // finished load sets it back to false.
        mutableStateOf(false)
    }

    val transitionVersionState = remember {
        // startMask increments this counter, and the animation effect is keyed on it, so every
        // transition restarts the animation even when the direction is the same. 0 means no
        // transition has happened yet.
        mutableIntStateOf(0)
    }

    val transitionSettledState = remember {
        // Starts as true so a mask can hide as soon as a load ends. It is false from startMask
        // until the animation coroutine finishes.
        mutableStateOf(true)
    }

    val forceExitToDashboardState = remember {
        // Rewritten after every finished load. It is true only while the loaded page is the reset
        // page, and it makes back leave the screen at once.
        mutableStateOf(false)
    }

    val contentOffsetAnimatable = remember {
        // Horizontal offset of the page content as a fraction of width; graphicsLayer multiplies
        // it by contentWidthState.
        Animatable(0f)
    }

    val contentAlphaAnimatable = remember {
        // Fades the old content to 0 during a transition, then snaps back to 1 once it is hidden
        // under the mask.
        Animatable(1f)
    }

    val maskOffsetAnimatable = remember {
        // Horizontal offset of the covering mask. It slides from the enter fraction to 0.
        Animatable(0f)
    }

    val nativeWebViewState = remember {
        // Filled in onCreated. Until then, the history clears below do nothing because of the
        // safe-call.
        mutableStateOf<WebView?>(null)
    }

    val suppressNativeBackHistoryState = remember {
        // Set to true after each app-driven back load. While it is true, native history is cleared
        // whenever loading stops, and native navigateBack is skipped. A forward push or a history
        // reset sets it to false again.
        mutableStateOf(false)
    }

    // Rebuilt only when pdfUrlHandler changes. It closes over the remembered state objects of this
    // composition, so the writes inside it affect the same stack and mask state the UI reads.
    val requestInterceptor = remember(pdfUrlHandler) {
        object : RequestInterceptor {
            override fun onInterceptUrlRequest(
                request: WebRequest,
                navigator: WebViewNavigator,
            ): WebRequestInterceptResult {
                // Sub-frame loads and non-http schemes pass through without touching the stack or
                // the mask.
                if (!request.isForMainFrame || !request.url.isHttpUrl()) {
                    debugLog(
                        "intercept allow " +
                                "non-main/non-http " +
                                "url=${request.url.toDebugUrl()} " +
                                "method=${request.method} " +
                                "mainFrame=${request.isForMainFrame}"
                    )

                    return WebRequestInterceptResult.Allow
                }

                // A non-GET main-frame request, such as a form POST, is allowed without a push.
                // When it loads, the page effect overwrites the URL of the current top entry
                // instead of adding a new one.
                if (!request.method.equals(
                        other = "GET",
                        ignoreCase = true,
                    )
                ) {
                    debugLog(
                        "intercept allow " +
                                "non-get " +
                                "url=${request.url.toDebugUrl()} " +
                                "method=${request.method} " +
                                "stack=[${browserStack.stackSummary(eShopAnchorState)}]"
                    )

                    return WebRequestInterceptResult.Allow
                }

                // A PDF is rejected only when the handler reports that it opened it. If openPdf
                // returns false, the URL continues below and is treated like an ordinary page.
                if (request.url.isPdfUrl() &&
                    pdfUrlHandler.openPdf(request.url, null, "application/pdf")
                ) {
                    debugLog(
                        "intercept reject " +
                                "pdf url=${request.url.toDebugUrl()}"
                    )

                    return WebRequestInterceptResult.Reject
                }

                if (browserStack.lastOrNull()?.url ==
                    request.url
                ) {
                    debugLog(
                        "intercept allow " +
                                "same-top " +
                                "url=${request.url.toDebugUrl()} " +
                                "stack=[${browserStack.stackSummary(eShopAnchorState)}]"
                    )

                    return WebRequestInterceptResult.Allow
                }

                debugLog(
                    "intercept push " +
                            "url=${request.url.toDebugUrl()} " +
                            "method=${request.method} " +
                            "stackBefore=[${browserStack.stackSummary(eShopAnchorState)}]"
                )

                // A new forward page makes native history usable again for the final back
                // fallback.
                suppressNativeBackHistoryState.value = false

                browserStack.add(
                    BrowserEntry(
                        url = request.url,
                    )
                )

                // The mask starts before the new page arrives, so the old content slides away
                // under it.
                startMask(
                    transitionDirectionState = transitionDirectionState,
                    maskVisibleState = maskVisibleState,
                    transitionSettledState = transitionSettledState,
                    transitionVersionState = transitionVersionState,
                    newDirection = BrowserTransitionDirection.Forward,
                )

                debugLog(
                    "intercept push done " +
                            "stackAfter=[${browserStack.stackSummary(eShopAnchorState)}]"
                )

                return WebRequestInterceptResult.Modify(request)
            }
        }
    }

    // Rebuilt per isCamera. rememberWebViewState applies this lambda as extraSettings to the
    // underlying WebView.
    val browserSettings = remember(isCamera) {
        {
                webSettings: WebSettings ->

            webSettings.run {
                isJavaScriptEnabled = true

                // In camera mode the default user agent is kept (null). Otherwise a fixed custom
                // string is sent.
                customUserAgentString =
                    if (isCamera) {
                        null
                    } else {
                        "eternal-mobile"
                    }

                androidWebSettings.domStorageEnabled = true
                // Renders the WebView in a hardware layer, which also carries the translation and
                // alpha changes of the enclosing graphicsLayer.
                androidWebSettings.layerType =
                    View.LAYER_TYPE_HARDWARE
            }
        }
    }

    // Loads url at creation. Later page changes are reported through lastLoadedUrl, isLoading and
    // pageTitle, which drive the effects below.
    val webViewState =
        rememberWebViewState(
            url = url,
            extraSettings = browserSettings,
        )

    // Passing the interceptor here routes main-frame navigations through onInterceptUrlRequest.
    val webViewNavigator =
        rememberWebViewNavigator(
            requestInterceptor = requestInterceptor,
        )

    // The checks run in this order: forced exit, restoreAnchor, leaveAnchor, pop own stack, native
    // back, pop screen. Example: stack [home, e-shop, product, cart] with an anchor snapshot of
    // [home, e-shop]. Back on cart restores [home, e-shop] and loads e-shop. Back again leaves the
    // anchor, leaving [home] and loading home. A third back finds one entry with native history
    // suppressed, so it pops the screen.
    fun handleBackNavigation() {
        // lastLoadedUrl is preferred. The stack top covers the moment before the first page has
        // reported a URL.
        val currentUrl =
            webViewState.lastLoadedUrl
                ?: browserStack.lastOrNull()?.url

        val anchor =
            eShopAnchorState.value

        debugLog(
            "back " +
                    "current=${currentUrl?.toDebugUrl()} " +
                    "anchor=${anchor?.entry?.url?.toDebugUrl()} " +
                    "canGoBack=${webViewNavigator.canGoBack} " +
                    "suppressNativeBackHistory=${suppressNativeBackHistoryState.value} " +
                    "stack=[${browserStack.stackSummary(eShopAnchorState)}]"
        )

        if (forceExitToDashboardState.value) {
            debugLog(
                "back action=popBackStack " +
                        "forceExit"
            )

            navController.popBackStack()
            return
        }

        // Runs only on a page that is neither an e-shop page nor the anchor itself, so anything
        // reached from the e-shop jumps straight back to it.
        if (anchor != null &&
            currentUrl != null &&
            !currentUrl.isExactEShopUrl() &&
            !currentUrl.isSameBrowserUrl(
                other = anchor.entry.url,
            )
        ) {
            debugLog(
                "back action=restoreAnchor"
            )

            restoreAnchor(
                state = webViewState,
                browserStack = browserStack,
                navigator = webViewNavigator,
                eShopAnchorState = eShopAnchorState,
                suppressNativeBackHistoryState =
                    suppressNativeBackHistoryState,
                transitionDirectionState =
                    transitionDirectionState,
                maskVisibleState =
                    maskVisibleState,
                transitionSettledState =
                    transitionSettledState,
                transitionVersionState =
                    transitionVersionState,
                anchor = anchor,
            )

            return
        }

        if (
            anchor != null &&
            currentUrl != null &&
            currentUrl.isSameBrowserUrl(
                other = anchor.entry.url,
            )
        ) {
            debugLog(
                "back action=leaveAnchor"
            )

            leaveAnchor(
                state = webViewState,
                navController = navController,
                browserStack = browserStack,
                navigator = webViewNavigator,
                eShopAnchorState = eShopAnchorState,
                suppressNativeBackHistoryState =
                    suppressNativeBackHistoryState,
                transitionDirectionState =
                    transitionDirectionState,
                maskVisibleState =
                    maskVisibleState,
                transitionSettledState =
                    transitionSettledState,
                transitionVersionState =
                    transitionVersionState,
                anchor = anchor,
            )

            return
        }

        // Example: [A, B, C] drops C, leaving [A, B], and loads B. If that load reaches the
        // interceptor, B equals the top entry, so it is allowed without being pushed again.
        if (browserStack.size > 1) {
            val targetUrl =
                browserStack[
                    browserStack.lastIndex - 1
                ].url

            browserStack.removeAt(
                browserStack.lastIndex
            )

            // Native history still holds C after this load. Suppressing it makes the clear effect
            // wipe it once B has loaded, so a later native back cannot return to C.
            suppressNativeBackHistoryState.value = true

            startMask(
                transitionDirectionState = transitionDirectionState,
                maskVisibleState = maskVisibleState,
                transitionSettledState = transitionSettledState,
                transitionVersionState = transitionVersionState,
                newDirection = BrowserTransitionDirection.Back,
            )

            debugLog(
                "back action=loadPrevious " +
                        "previous=${targetUrl.toDebugUrl()} " +
                        "stack=[${browserStack.stackSummary(eShopAnchorState)}]"
            )

            webViewNavigator.loadUrl(targetUrl)

            return
        }

        // Reached only with a single stack entry. Native history is used only if no app-driven
        // back has happened since the last forward push.
        if (
            !suppressNativeBackHistoryState.value &&
            webViewNavigator.canGoBack
        ) {
            startMask(
                transitionDirectionState = transitionDirectionState,
                maskVisibleState = maskVisibleState,
                transitionSettledState = transitionSettledState,
                transitionVersionState = transitionVersionState,
                newDirection = BrowserTransitionDirection.Back,
            )

            debugLog(
                "back action=nativeNavigateBack"
            )

            webViewNavigator.navigateBack()
            return
        }

        debugLog(
            "back action=popBackStack " +
                    "fallback"
        )

        // Nothing is left to go back to inside the page, so the whole screen is left.
        navController.popBackStack()
    }

    // System back and the app bar arrow both call the same function, and MpWebView has
    // captureBackPresses off, so back always goes through these rules.
    BrowserBackHandler(
        onBack = ::handleBackNavigation,
    )

    // Logs each change of loading state, URL or title. It does not change any state.
    LaunchedEffect(
        webViewState.isLoading,
        webViewState.lastLoadedUrl,
        webViewState.pageTitle,
    ) {
        debugLog(
            "state " +
                    "loading=${webViewState.isLoading} " +
                    "url=${webViewState.lastLoadedUrl?.toDebugUrl()} " +
                    "title=${webViewState.pageTitle ?: "-"} " +
                    "canGoBack=${webViewNavigator.canGoBack} " +
                    "stack=[${browserStack.stackSummary(eShopAnchorState)}]"
        )
    }

    // Only main-frame errors of the current request count, so failed images or scripts do not
    // replace the page with the error screen.
    val loadError by remember {
        derivedStateOf {
            webViewState.errorsForCurrentRequest
                .lastOrNull { error ->
                    error.isFromMainFrame
                }
        }
    }

    LaunchedEffect(loadError) {
        loadError?.let { error ->
            debugLog(
                "mainFrameError " +
                        "code=${error.code} " +
                        "description=${error.description} " +
                        "url=${webViewState.lastLoadedUrl?.toDebugUrl()} " +
                        "stack=[${browserStack.stackSummary(eShopAnchorState)}]"
            )
        }
    }

    LaunchedEffect(
        webViewState.lastLoadedUrl,
        webViewState.pageTitle,
    ) {
        val currentUrl =
            webViewState.lastLoadedUrl
                ?: return@LaunchedEffect

        val index =
            browserStack.lastIndex

        if (index < 0) {
            return@LaunchedEffect
        }

        val currentEntry =
            browserStack[index]

        val nextTitle =
            webViewState.pageTitle
                ?.ifBlank { null }
                ?: currentEntry.title

        if (currentEntry.url == currentUrl &&
            currentEntry.title == nextTitle
        ) {
            debugLog(
                "page seen " +
                        "index=$index " +
                        "current=${currentUrl.toDebugUrl()} " +
                        "title=${nextTitle ?: "-"} " +
                        "stack=[${browserStack.stackSummary(eShopAnchorState)}]"
            )
        } else {
            browserStack[index] =
                currentEntry.copy(
                    url = currentUrl,
                    title = nextTitle,
                )

            debugLog(
                "page update " +
                        "index=$index " +
                        "current=${currentUrl.toDebugUrl()} " +
                        "title=${nextTitle ?: "-"} " +
                        "stack=[${browserStack.stackSummary(eShopAnchorState)}]"
            )
        }

        val updatedEntry =
            browserStack[index]

        // The snapshot is copied after the update, so its last element is always the anchor entry.
        // leaveAnchor depends on this when it takes lastIndex - 1 as the previous page.
        if (updatedEntry.url.isExactEShopUrl()) {
            eShopAnchorState.value =
                BrowserAnchor(
                    entry = updatedEntry,
                    stackSnapshot =
                        browserStack.toList(),
                )

            debugLog(
                "anchor set " +
                        "url=${updatedEntry.url.toDebugUrl()} " +
                        "stack=[${browserStack.stackSummary(eShopAnchorState)}]"
            )
        }
    }

    // Only finished loads are checked, so a redirect page seen only while loading does not trigger
    // a reset.
    LaunchedEffect(
        webViewState.isLoading,
        webViewState.lastLoadedUrl,
        webViewState.pageTitle,
    ) {
        if (webViewState.isLoading) {
            return@LaunchedEffect
        }

        val currentUrl =
            webViewState.lastLoadedUrl
                ?: return@LaunchedEffect

        val shouldReset =
            currentUrl.shouldResetWebHistory()

        // Written on every finished load, so moving away from the reset page turns the forced exit
        // off again.
        forceExitToDashboardState.value =
            shouldReset

        if (!shouldReset) {
            return@LaunchedEffect
        }

        val currentTitle =
            webViewState.pageTitle
                ?.ifBlank { null }

        // The stack shrinks to the reset page alone, the e-shop anchor is dropped and native
        // history is cleared, so nothing before it can be reached by back.
        browserStack.clear()
        eShopAnchorState.value = null

        browserStack.add(
            BrowserEntry(
                url = currentUrl,
                title = currentTitle,
            )
        )

        // Native history is cleared directly below, so there is nothing stale left to suppress.
        suppressNativeBackHistoryState.value =
            false

        nativeWebViewState.value
            ?.clearWebViewHistory()

        debugLog(
            "history reset " +
                    "current=${currentUrl.toDebugUrl()} " +
                    "stack=[${browserStack.stackSummary(eShopAnchorState)}]"
        )
    }

    // Keyed on the load state, so it runs again after every suppressed back load. The flag stays
    // true until the interceptor pushes a page, which keeps native history empty for a whole chain
    // of back steps.
    LaunchedEffect(
        suppressNativeBackHistoryState.value,
        webViewState.isLoading,
        webViewState.lastLoadedUrl,
    ) {
        if (!webViewState.isLoading &&
            suppressNativeBackHistoryState.value
        ) {
            debugLog(
                "clear native history " +
                        "current=${webViewState.lastLoadedUrl?.toDebugUrl()}"
            )

            nativeWebViewState.value
                ?.clearWebViewHistory()
        }
    }

    // Each new version cancels a run still in progress and starts again from the snap values. The
    // cancelled run never sets transitionSettledState; the new run does.
    LaunchedEffect(transitionVersionState.intValue) {
        // Version 0 is the first composition, before any startMask, so no animation runs.
        if (transitionVersionState.intValue == 0) {
            return@LaunchedEffect
        }

        val contentEnter =
            if (
                transitionDirectionState.value ==
                BrowserTransitionDirection.Forward
            ) {
                BrowserForwardEnterFraction
            } else {
                BrowserBackEnterFraction
            }

        val contentExit =
            if (
                transitionDirectionState.value ==
                BrowserTransitionDirection.Forward
            ) {
                BrowserForwardExitFraction
            } else {
                BrowserBackExitFraction
            }

        // The content starts in place and fully visible, and the mask starts at its off-screen
        // enter position for the chosen direction.
        contentOffsetAnimatable.snapTo(0f)
        contentAlphaAnimatable.snapTo(1f)
        maskOffsetAnimatable.snapTo(contentEnter)

        // coroutineScope returns only when all three animations have finished, so the settled flag
        // below is never set early.
        coroutineScope {
            launch {
                contentOffsetAnimatable.animateTo(
                    targetValue =
                        contentExit,
                    animationSpec =
                        tween(
                            durationMillis =
                                BrowserTransitionDurationMs,
                        ),
                )
            }

            launch {
                contentAlphaAnimatable.animateTo(
                    targetValue = 0f,
                    animationSpec =
                        tween(
                            durationMillis =
                                BrowserTransitionDurationMs,
                        ),
                )
            }

            launch {
                maskOffsetAnimatable.animateTo(
                    targetValue = 0f,
                    animationSpec =
                        tween(
                            durationMillis =
                                BrowserTransitionDurationMs,
                        ),
                )
            }
        }

        // The old content goes back to its resting position under the mask, ready to show the new
        // page once the mask hides.
        contentOffsetAnimatable.snapTo(0f)
        contentAlphaAnimatable.snapTo(1f)

        transitionSettledState.value = true
    }

    // The mask hides only when the animation has settled and loading has stopped. A page that
    // loads within 320 ms waits for the slide to end; a slow page keeps the mask up after the
    // slide.
    LaunchedEffect(
        maskVisibleState.value,
        transitionSettledState.value,
        webViewState.isLoading,
    ) {
        if (maskVisibleState.value &&
            transitionSettledState.value &&
            !webViewState.isLoading
        ) {
            maskVisibleState.value = false
        }
    }

    // Title order: top entry title, then live page title, then the previous entry's title, then
    // the title argument. If the result is null or blank, the app bar shows the logo instead.
    val appBarTitle =
        browserStack
            .lastOrNull()
            ?.title
            ?: webViewState.pageTitle
                ?.ifBlank { null }
            ?: browserStack
                .getOrNull(
                    browserStack.lastIndex - 1
                )
                ?.title
            ?: title

    // Content width in pixels, used to translate the page during transitions.
    val contentWidthState = remember {
        mutableStateOf(0)
    }

    Scaffold(
        modifier =
            Modifier.fillMaxSize(),

        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    if (appBarTitle.isNullOrBlank()) {
                        Image(
                            painter =
                                painterResource(
                                    Res.drawable
                                        .obnotro_top_logo,
                                ),

                            contentDescription =
                                "Obnotro Logo",

                            modifier =
                                Modifier.height(40.dp),
                        )
                    } else {
                        Text(
                            text = appBarTitle,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                },

                navigationIcon = {
                    IconButton(
                        onClick = ::handleBackNavigation,
                    ) {
                        Icon(
                            imageVector =
                                Icons.AutoMirrored.Filled.ArrowBack,

                            contentDescription =
                                "Zpět",
                        )
                    }
                },

                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                    titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                ),
            )
        },
    ) { paddingValues ->
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
        ) {
            // Example: a width of 1080 and an offset of -0.25 shift the page by -270 px.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .onSizeChanged { size ->
                            contentWidthState.value =
                                size.width
                        }
                        .graphicsLayer {
                            translationX =
                                contentWidthState.value *
                                        contentOffsetAnimatable.value

                            alpha =
                                contentAlphaAnimatable.value
                        },
            ) {
                // onCreated stores the native view for the history clears and hands it to the
                // shared setup handler.
                MpWebView(
                    state = webViewState,
                    modifier =
                        Modifier.fillMaxSize(),
                    captureBackPresses = false,
                    navigator = webViewNavigator,
                    onCreated = { nativeWebView ->
                        nativeWebViewState.value =
                            nativeWebView

                        debugLog(
                            "webview created " +
                                    "initialUrl=${url.toDebugUrl()} " +
                                    "title=${title ?: "-"}"
                        )

                        nativeWebViewCreatedHandler(
                            nativeWebView,
                        )
                    },
                )
            }

            // The plain spinner is hidden while the mask is visible, because the mask shows its
            // own spinner.
            if (
                webViewState.isLoading &&
                !maskVisibleState.value
            ) {
                CircularProgressIndicator(
                    modifier =
                        Modifier.align(
                            Alignment.Center,
                        ),

                    color =
                        BlueObnotro,
                )
            }

            // Drawn after the WebView box, so it covers the page while sliding in from the enter
            // offset.
            if (maskVisibleState.value) {
                Box(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .background(
                                MaterialTheme.colorScheme.surface,
                            )
                            .graphicsLayer {
                                translationX =
                                    contentWidthState.value *
                                            maskOffsetAnimatable.value
                            },
                ) {
                    CircularProgressIndicator(
                        modifier =
                            Modifier.align(
                                Alignment.Center,
                            ),

                        color =
                            BlueObnotro,
                    )
                }
            }

            // Hidden under a running mask. Retry reloads the last loaded URL, then the stack top,
            // then the initial url. It calls no startMask, so the stack and mask stay unchanged.
            if (
                loadError != null &&
                !maskVisibleState.value
            ) {
                ErrorRetryContent(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .background(
                                MaterialTheme.colorScheme.surface,
                            ),

                    onRetry = {
                        webViewNavigator.loadUrl(
                            webViewState.lastLoadedUrl
                                ?: browserStack
                                    .lastOrNull()
                                    ?.url
                                ?: url,
                        )
                    },
                )
            }
        }
    }
}

/**
 * Every app-driven transition calls this before its load. Incrementing the version restarts the
 * animation effect with the new direction, and clearing the settled flag keeps the mask up until
 * that animation ends.
 */
private fun startMask(
    transitionDirectionState: MutableState<BrowserTransitionDirection>,
    maskVisibleState: MutableState<Boolean>,
    transitionSettledState: MutableState<Boolean>,
    transitionVersionState: MutableIntState,
    newDirection: BrowserTransitionDirection,
) {
    transitionDirectionState.value = newDirection
    maskVisibleState.value = true
    transitionSettledState.value = false
    transitionVersionState.intValue += 1
}

/**
 * Replaces the stack with the snapshot that ends at the e-shop entry, so every page opened after
 * the e-shop is dropped. The anchor stays set, native history is suppressed, and the e-shop URL is
 * loaded behind a back transition.
 */
private fun restoreAnchor(
    state: WebViewState,
    browserStack: SnapshotStateList<BrowserEntry>,
    navigator: WebViewNavigator,
    eShopAnchorState: MutableState<BrowserAnchor?>,
    suppressNativeBackHistoryState: MutableState<Boolean>,
    transitionDirectionState: MutableState<BrowserTransitionDirection>,
    maskVisibleState: MutableState<Boolean>,
    transitionSettledState: MutableState<Boolean>,
    transitionVersionState: MutableIntState,
    anchor: BrowserAnchor,
) {
    debugLog(
        "restoreAnchor " +
                "current=${state.lastLoadedUrl?.toDebugUrl()} " +
                "anchor=${anchor.entry.url.toDebugUrl()} " +
                "stackBefore=[${browserStack.stackSummary(eShopAnchorState)}]"
    )

    browserStack.clear()

    browserStack.addAll(
        anchor.stackSnapshot
    )

    suppressNativeBackHistoryState.value = true

    startMask(
        transitionDirectionState = transitionDirectionState,
        maskVisibleState = maskVisibleState,
        transitionSettledState = transitionSettledState,
        transitionVersionState = transitionVersionState,
        newDirection = BrowserTransitionDirection.Back,
    )

    debugLog(
        "restoreAnchor " +
                "stackAfter=[${browserStack.stackSummary(eShopAnchorState)}]"
    )

    navigator.loadUrl(anchor.entry.url)
}

/**
 * The previous page comes from the anchor snapshot, not from the current stack. If the snapshot
 * holds only the e-shop entry, the screen is popped. Otherwise the stack becomes the snapshot
 * without its last (e-shop) entry, the anchor is cleared, and the previous page loads. Example:
 * snapshot [home, e-shop] gives the stack [home] and loads home.
 */
private fun leaveAnchor(
    state: WebViewState,
    navController: NavController,
    browserStack: SnapshotStateList<BrowserEntry>,
    navigator: WebViewNavigator,
    eShopAnchorState: MutableState<BrowserAnchor?>,
    suppressNativeBackHistoryState: MutableState<Boolean>,
    transitionDirectionState: MutableState<BrowserTransitionDirection>,
    maskVisibleState: MutableState<Boolean>,
    transitionSettledState: MutableState<Boolean>,
    transitionVersionState: MutableIntState,
    anchor: BrowserAnchor,
) {
    val previousEntry =
        anchor.stackSnapshot
            .getOrNull(
                anchor.stackSnapshot.lastIndex - 1
            )

    val previousUrl =
        previousEntry?.url

    debugLog(
        "leaveAnchor " +
                "current=${state.lastLoadedUrl?.toDebugUrl()} " +
                "anchor=${anchor.entry.url.toDebugUrl()} " +
                "previous=${previousUrl?.toDebugUrl()} " +
                "stackBefore=[${browserStack.stackSummary(eShopAnchorState)}]"
    )

    if (previousUrl == null) {
        debugLog(
            "leaveAnchor " +
                    "action=popBackStack " +
                    "noPrevious"
        )

        navController.popBackStack()
        return
    }

    browserStack.clear()

    browserStack.addAll(
        anchor.stackSnapshot.dropLast(1)
    )

    eShopAnchorState.value = null

    suppressNativeBackHistoryState.value = true

    startMask(
        transitionDirectionState = transitionDirectionState,
        maskVisibleState = maskVisibleState,
        transitionSettledState = transitionSettledState,
        transitionVersionState = transitionVersionState,
        newDirection = BrowserTransitionDirection.Back,
    )

    debugLog(
        "leaveAnchor " +
                "stackAfter=[${browserStack.stackSummary(eShopAnchorState)}]"
    )

    navigator.loadUrl(previousUrl)
}

private fun String.isHttpUrl(): Boolean =
    startsWith("https://", ignoreCase = true) ||
            startsWith("http://", ignoreCase = true)

private fun String.isPdfUrl(): Boolean =
    substringBefore('#')
        .substringBefore('?')
        .endsWith(".pdf", ignoreCase = true)

// The "my tickets" redirect page ends the browsing session; back then leaves the screen.
private fun String.shouldResetWebHistory(): Boolean =
    contains(
        other = "task=mojevstupenky",
        ignoreCase = true,
    ) &&
            contains(
                other = "eternal-obnotro-redirect=",
                ignoreCase = true,
            )

// Drops fragment, query and trailing slashes so equivalent URLs compare equal.
private fun String.normalizedBrowserUrl(): String =
    substringBefore('#')
        .substringBefore('?')
        .trimEnd('/')

private fun String.isSameBrowserUrl(
    other: String,
): Boolean =
    normalizedBrowserUrl() == other.normalizedBrowserUrl()

private fun String.isExactEShopUrl(): Boolean =
    normalizedBrowserUrl()
        .endsWith("/e-shop", ignoreCase = true)

/**
 * Writes to standard output with the shared tag, and does so for every build.
 */
private fun debugLog(
    message: String,
) {
    println("$WebViewDebugTag $message")
}

private fun List<BrowserEntry>.stackSummary(
    eShopAnchorState: MutableState<BrowserAnchor?>,
): String =
    mapIndexed { index, entry ->
        val anchorMarker =
            if (
                eShopAnchorState
                    .value
                    ?.entry
                    ?.url
                    ?.isSameBrowserUrl(
                        other = entry.url,
                    ) == true
            ) {
                "*"
            } else {
                ""
            }

        "$index$anchorMarker:${entry.url.toDebugUrl()}"
    }.joinToString(
        separator = " | ",
    )

/**
 * Long URLs are cut to 137 characters plus "...", so a logged URL is never longer than 140
 * characters.
 */
private fun String.toDebugUrl(): String =
    if (length <= 140) {
        this
    } else {
        take(137) + "..."
    }
