// REPLACEMENT of compose-webview-multiplatform's settings (its Android artifact is not served
// here): the settings the app's screens set, applied to android.webkit.WebView when it is created.
package com.multiplatform.webview.setting

class WebSettings {
    var isJavaScriptEnabled = true

    /** null keeps the platform's default user agent. */
    var customUserAgentString: String? = null

    val androidWebSettings = AndroidWebSettings()
}

class AndroidWebSettings {
    var domStorageEnabled = false

    /** One of android.view.View.LAYER_TYPE_*. */
    var layerType = 0
}
