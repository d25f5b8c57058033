// REPLACEMENT of compose-webview-multiplatform's web API (its Android artifact is not served here),
// over android.webkit.WebView: only the members the app's screens call. The WebView's client
// callbacks fill WebViewState; main-frame navigations and navigator loads pass the interceptor.
package com.multiplatform.webview.web

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.multiplatform.webview.request.RequestInterceptor
import com.multiplatform.webview.request.WebRequest
import com.multiplatform.webview.request.WebRequestInterceptResult
import com.multiplatform.webview.setting.WebSettings

class WebViewError(val code: Int, val description: String, val isFromMainFrame: Boolean)

class WebViewState(val url: String, val webSettings: WebSettings) {
    var lastLoadedUrl: String? by mutableStateOf(null)
        internal set
    var isLoading: Boolean by mutableStateOf(false)
        internal set
    var pageTitle: String? by mutableStateOf(null)
        internal set

    /** Errors of the page being loaded; cleared when the next page starts. */
    val errorsForCurrentRequest: SnapshotStateList<WebViewError> = mutableStateListOf()
}

class WebViewNavigator(private val requestInterceptor: RequestInterceptor?) {
    internal var webView: android.webkit.WebView? = null

    var canGoBack: Boolean by mutableStateOf(false)
        internal set

    fun loadUrl(url: String) {
        val request = WebRequest(url = url, isForMainFrame = true)
        when (val result = intercept(request)) {
            WebRequestInterceptResult.Reject -> Unit
            WebRequestInterceptResult.Allow -> webView?.loadUrl(url)
            is WebRequestInterceptResult.Modify -> webView?.loadUrl(result.request.url)
        }
    }

    fun navigateBack() {
        webView?.goBack()
    }

    internal fun intercept(request: WebRequest): WebRequestInterceptResult =
        requestInterceptor?.onInterceptUrlRequest(request, this) ?: WebRequestInterceptResult.Allow
}

@Composable
fun rememberWebViewState(url: String, extraSettings: WebSettings.() -> Unit = {}): WebViewState =
    remember(url) { WebViewState(url, WebSettings().apply(extraSettings)) }

@Composable
fun rememberWebViewNavigator(requestInterceptor: RequestInterceptor? = null): WebViewNavigator =
    remember(requestInterceptor) { WebViewNavigator(requestInterceptor) }

@Composable
fun WebView(
    state: WebViewState,
    modifier: Modifier = Modifier,
    captureBackPresses: Boolean = true,
    navigator: WebViewNavigator = rememberWebViewNavigator(),
    onCreated: (android.webkit.WebView) -> Unit = {},
) {
    BackHandler(enabled = captureBackPresses && navigator.canGoBack) { navigator.navigateBack() }
    AndroidView(modifier = modifier, factory = { context ->
        android.webkit.WebView(context).apply {
            val webSettings = state.webSettings
            settings.javaScriptEnabled = webSettings.isJavaScriptEnabled
            settings.domStorageEnabled = webSettings.androidWebSettings.domStorageEnabled
            webSettings.customUserAgentString?.let { settings.userAgentString = it }
            setLayerType(webSettings.androidWebSettings.layerType, null)
            webViewClient = StateWebViewClient(state, navigator)
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: android.webkit.WebView, title: String?) {
                    state.pageTitle = title
                }
            }
            navigator.webView = this
            onCreated(this)
            navigator.loadUrl(state.url)
        }
    })
}

private class StateWebViewClient(
    private val state: WebViewState,
    private val navigator: WebViewNavigator,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: android.webkit.WebView, request: WebResourceRequest): Boolean {
        val webRequest = WebRequest(request.url.toString(), request.isForMainFrame, request.method ?: "GET")
        return when (val result = navigator.intercept(webRequest)) {
            WebRequestInterceptResult.Allow -> false
            WebRequestInterceptResult.Reject -> true
            is WebRequestInterceptResult.Modify -> {
                view.loadUrl(result.request.url)
                true
            }
        }
    }

    override fun onPageStarted(view: android.webkit.WebView, url: String?, favicon: Bitmap?) {
        state.isLoading = true
        state.errorsForCurrentRequest.clear()
        state.pageTitle = null
        url?.let { state.lastLoadedUrl = it }
        navigator.canGoBack = view.canGoBack()
    }

    override fun onPageFinished(view: android.webkit.WebView, url: String?) {
        state.isLoading = false
        url?.let { state.lastLoadedUrl = it }
        view.title?.takeIf { it.isNotBlank() }?.let { state.pageTitle = it }
        navigator.canGoBack = view.canGoBack()
    }

    override fun doUpdateVisitedHistory(view: android.webkit.WebView, url: String?, isReload: Boolean) {
        navigator.canGoBack = view.canGoBack()
    }

    override fun onReceivedError(view: android.webkit.WebView, request: WebResourceRequest, error: WebResourceError) {
        state.errorsForCurrentRequest.add(
            WebViewError(error.errorCode, error.description.toString(), request.isForMainFrame)
        )
    }
}
