/*
 * Shows a payment page in a web view under a top bar whose back button pops the navigation stack.
 * A spinner is overlaid while the page loads, and a retry panel appears when the main frame fails.
 * A request interceptor hands main-frame http(s) links ending in .pdf to the PDF handler. The same
 * pdfUrlHandler feeds both the interceptor and the web-view-created handler.
 */
package cz.jalmevel.obnotro.ui

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.multiplatform.webview.request.RequestInterceptor
import com.multiplatform.webview.request.WebRequest
import com.multiplatform.webview.request.WebRequestInterceptResult
import com.multiplatform.webview.web.WebView
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.rememberWebViewNavigator
import com.multiplatform.webview.web.rememberWebViewState
import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.back
import obnotro.composeapp.generated.resources.payment
import cz.jalmevel.obnotro.LocalNavController
import cz.jalmevel.obnotro.rememberPdfUrlHandler
import cz.jalmevel.obnotro.rememberWebViewCreatedHandler
import cz.jalmevel.obnotro.ui.widget.ErrorRetryContent
import cz.jalmevel.obnotro.ui.widget.BlueObnotro
import org.jetbrains.compose.resources.stringResource

@Composable
fun PaymentScreen(url: String) {
    val navController = LocalNavController.current

    val pdfUrlHandler = rememberPdfUrlHandler()
    val webViewCreatedHandler = rememberWebViewCreatedHandler(pdfUrlHandler)
    // Keyed on pdfUrlHandler, so a new handler produces a new interceptor, which reaches the
    // navigator built below.
    val requestInterceptor = remember(pdfUrlHandler) {
        object : RequestInterceptor {
            override fun onInterceptUrlRequest(
                request: WebRequest,
                navigator: WebViewNavigator,
            ): WebRequestInterceptResult {
                // The checks short-circuit in order, so openPdf runs only for main-frame http(s)
                // PDF requests. Subframe requests and other schemes always load normally.
                if (request.isForMainFrame &&
                    request.url.isHttpUrl() &&
                    request.url.isPdfUrl() &&
                    pdfUrlHandler.openPdf(request.url, null, "application/pdf")
                ) {
                    // Navigation is rejected only when openPdf returns true. If it returns false,
                    // the web view loads the PDF URL itself.
                    return WebRequestInterceptResult.Reject
                }

                return WebRequestInterceptResult.Allow
            }
        }
    }

    val webViewState = rememberWebViewState(
        url = url,
        extraSettings = {
            isJavaScriptEnabled = true
            customUserAgentString = "eternal-mobile"
            androidWebSettings.apply {
                domStorageEnabled = true
                layerType = View.LAYER_TYPE_HARDWARE
            }
        },
    )
    val webViewNavigator = rememberWebViewNavigator(requestInterceptor = requestInterceptor)
    // Only main-frame errors count, so a failing embedded resource does not cover the page.
    // derivedStateOf recomposes readers only when that last main-frame error changes.
    val error by remember { derivedStateOf { webViewState.errorsForCurrentRequest.lastOrNull { it.isFromMainFrame } } }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = stringResource(Res.string.payment),
                    )
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = stringResource(Res.string.back),
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                    titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                )
            )
        },
    ) { insetsPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(insetsPadding)
        ) {
            WebView(
                state = webViewState,
                modifier = Modifier
                    .fillMaxSize(),
                navigator = webViewNavigator,
                onCreated = webViewCreatedHandler,
            )

            // Drawn after the WebView inside the Box, so the spinner sits on top of the page.
            if (webViewState.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = BlueObnotro,
                )
            }

            // Drawn last and filled with the surface colour, so the panel hides both the page and
            // the spinner. Retry reloads lastLoadedUrl, falling back to the initial url when
            // nothing has loaded yet.
            if (error != null) {
                ErrorRetryContent(
                    onRetry = {
                        webViewNavigator.loadUrl(webViewState.lastLoadedUrl ?: url)
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surface),
                )
            }
        }
    }
}

private fun String.isHttpUrl(): Boolean =
    startsWith("https://", ignoreCase = true) || startsWith("http://", ignoreCase = true)

private fun String.isPdfUrl(): Boolean =
    substringBefore('#').substringBefore('?').endsWith(".pdf", ignoreCase = true)
