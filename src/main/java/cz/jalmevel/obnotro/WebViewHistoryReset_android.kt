/*
 * Clears the WebView's back and forward history list.
 */
package cz.jalmevel.obnotro

import android.webkit.WebView

fun WebView.clearWebViewHistory() {
    clearHistory()
}
