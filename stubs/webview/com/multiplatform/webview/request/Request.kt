// REPLACEMENT of compose-webview-multiplatform's request API (its Android artifact is not served
// here): only the members the app's screens call.
package com.multiplatform.webview.request

import com.multiplatform.webview.web.WebViewNavigator

/**
 * Lacks the library's headers and isRedirect fields.
 */
data class WebRequest(
    val url: String,
    val isForMainFrame: Boolean = false,
    val method: String = "GET",
)

sealed interface WebRequestInterceptResult {
    data object Allow : WebRequestInterceptResult

    data object Reject : WebRequestInterceptResult

    data class Modify(val request: WebRequest) : WebRequestInterceptResult
}

/** Asked for every main-frame navigation before the WebView loads it. */
interface RequestInterceptor {
    fun onInterceptUrlRequest(
        request: WebRequest,
        navigator: WebViewNavigator,
    ): WebRequestInterceptResult
}
