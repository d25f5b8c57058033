/*
 * Shows a payment page from a URL in a WebView, with a progress bar while it loads. newInstance
 * puts the URL into the arguments, onCreate copies it into url, and prepare configures the WebView
 * client and settings before loading it. The client keeps the user on the loaded page: links are
 * logged but not followed.
 */
package cz.jalmevel.obnotro.fragments

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import cz.jalmevel.obnotro.R

import kotlinx.android.synthetic.main.fragment_payment.*

class PaymentFragment : BaseFragment() {
    companion object {
        /**
         * Argument key under which newInstance stores the payment URL.
         */
        val BUNDLE_URL = "URL"

        fun newInstance(url: String): PaymentFragment {
            return PaymentFragment().apply {
                this.arguments = Bundle().apply {
                    this.putString(BUNDLE_URL, url)
                }
            }
        }
    }

    // Set in onCreate, which runs before prepare loads it; a missing argument gives an empty
    // string.
    lateinit var url: String

    override val fragmentLayoutId: Int
        get() = R.layout.fragment_payment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment
        val view = inflater?.inflate(fragmentLayoutId, container, false)
        // The layout is inflated without attaching it to container, because the fragment manager
        // attaches the returned view.
        return view!!
    }

    override fun prepare(savedInstanceState: Bundle?) {
        super.prepare(savedInstanceState)
        setTitle("Platba")
        webView.webViewClient = object : WebViewClient() {
            // URL jen vypisu, navigaci ve webview nepoustim
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let { System.out.println("XXX url payment webview: " + it) }
                // Returning true tells the WebView that the load is handled, so it stays on the
                // current page.
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {      // zobrazeni progressbaru
                super.onPageStarted(view, url, favicon)
                // Page start and finish toggle the progress bar, so each new load or redirect
                // shows it again.
                showProgressBar()
            }

            override fun onPageFinished(view: WebView?, url: String?) {        // schovani progressbaru
                super.onPageFinished(view, url)
                hideProgressBar()
            }

            // The error callbacks only defer to the WebViewClient defaults, and no message is
            // shown to the user.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The default behaviour cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        // Replaces the whole user agent string rather than appending to the default one.
        webView.settings.userAgentString = "eternal-mobile"
        webView.settings.loadWithOverviewMode = true
        webView.settings.domStorageEnabled = true
        // JavaScript and DOM storage are enabled so that script-driven pages can run and keep
        // local storage.
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = true
        webView.settings.saveFormData = true
        // With useWideViewPort off, the page is laid out at the WebView's width and a viewport
        // meta tag is ignored.
        webView.settings.useWideViewPort = false
        webView.loadUrl(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString(WebViewFragment.BUNDLE_URL) ?: ""
    }

    fun showProgressBar() {
        // Safe call, because the page callbacks can fire after the view is gone.
        progressbar?.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        progressbar?.visibility = View.GONE
    }
}
