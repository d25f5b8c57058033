/*
 * Shows a web page, typically one with embedded video, in a WebView and lets that video switch to
 * a full-screen view and back. newInstance puts the URL in the arguments, onCreate copies it into
 * url, and prepare sets up the WebView and loads url, so onCreate must run before prepare. The
 * chrome client hides the WebView and shows the custom view container while a video is full
 * screen, then restores both on hide. mCustomView and customViewCallback are the state shared
 * between those two steps.
 */
package cz.jalmevel.obnotro.fragments

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import cz.jalmevel.obnotro.R

class VideoFragment : BaseFragment() {

    private var mWebViewClient: myWebViewClient? = null
    private var mWebChromeClient: myWebChromeClient? = null
    /**
     * Non-null only while a full-screen view is attached; it also blocks a second one from being
     * shown.
     */
    private var mCustomView: View? = null
    /**
     * Kept from onShowCustomView so onHideCustomView can tell the WebView the view was dismissed.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Set in onCreate and read in prepare; reading it earlier throws.
     */
    lateinit var url: String

    companion object {
        val BUNDLE_URL = "URL"

        /**
         * The URL travels in the arguments bundle, which Android keeps when it recreates the
         * fragment.
         */
        fun newInstance(url: String): VideoFragment =
                VideoFragment().apply {
                    arguments = Bundle().apply { putString(BUNDLE_URL, url) }
                }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(fragmentLayoutId, container, false)!!

    override fun prepare(savedInstanceState: Bundle?) {
        super.prepare(savedInstanceState)

        mWebViewClient = myWebViewClient()
        mWebChromeClient = myWebChromeClient()
        // Every lookup here dereferences view with !!, so this must run only after onCreateView
        // has returned a view.
        view!!.findViewById<WebView>(R.id.webView).webViewClient = mWebViewClient
        view!!.findViewById<WebView>(R.id.webView).webChromeClient = mWebChromeClient
        view!!.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        view!!.findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
        view!!.findViewById<WebView>(R.id.webView).settings.saveFormData = true
        view!!.findViewById<WebView>(R.id.webView).settings.useWideViewPort = false
        view!!.findViewById<WebView>(R.id.webView).loadUrl(url)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments or that key, url becomes "" and that is what gets loaded.
        url = arguments?.getString(WebViewFragment.BUNDLE_URL) ?: ""
    }



    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val height: Int
        val width: Int
        val dm = DisplayMetrics()
        activity?.let {
            it.windowManager?.let {
                it.defaultDisplay?.getMetrics(dm)
            }
        }
        height = dm.heightPixels
        width = dm.widthPixels
        // Sizes the WebView from the current display, less 100 pixels in height; on a 1080×1920
        // display it becomes 1080×1820.
        view!!.findViewById<WebView>(R.id.webView).layoutParams = LinearLayout.LayoutParams(width, height - 100)
    }



    override fun onPause() {
        super.onPause()
        view!!.findViewById<WebView>(R.id.webView)!!.onPause()
    }



    override fun onResume() {
        super.onResume()
        // Lets the screen follow the sensor into any orientation, so a video can be watched in
        // landscape.
        activity?.requestedOrientation = SCREEN_ORIENTATION_FULL_SENSOR
        view!!.findViewById<WebView>(R.id.webView)!!.onResume()
    }



    override fun onStop() {
        super.onStop()
    }



    override val fragmentLayoutId: Int
        get() = R.layout.fragment_video



    inner class myWebChromeClient : WebChromeClient() {

        private var mVideoProgressView: View? = null
        private var mDefaultVideoPoster: Bitmap? = null


        override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) {
            // The requested orientation is ignored, and the request is handled like the
            // two-argument call.
            onShowCustomView(view, callback)
        }



        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
// if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden()
                return
            }
            // The WebView is hidden rather than removed, so its page state survives while the
            // video fills the container.
            mCustomView = view
            this@VideoFragment.view!!.findViewById<WebView>(R.id.webView)!!.visibility = View.GONE
            this@VideoFragment.view!!.findViewById<FrameLayout>(R.id.customViewContainer)!!.visibility = View.VISIBLE
            this@VideoFragment.view!!.findViewById<FrameLayout>(R.id.customViewContainer)!!.addView(view)
            customViewCallback = callback
        }



        override fun getVideoLoadingProgressView(): View? {

            // Inflated only on the first call and then reused for later calls.
            if (mVideoProgressView == null) {
                val inflater = LayoutInflater.from(context)
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null)
            }
            return mVideoProgressView
        }



        override fun onHideCustomView() { super.onHideCustomView()

            // A hide with nothing shown is ignored.
            if (mCustomView == null) {
                return
            }

            view!!.findViewById<WebView>(R.id.webView)!!.visibility = View.VISIBLE;
            view!!.findViewById<FrameLayout>(R.id.customViewContainer)!!.visibility = View.GONE;
            mCustomView!!.visibility = View.GONE;
            view!!.findViewById<FrameLayout>(R.id.customViewContainer)!!.removeView(mCustomView);
            // The callback runs after the view is removed, and clearing mCustomView lets the next
            // show request through.
            customViewCallback!!.onCustomViewHidden();

            mCustomView = null;
        }
    }



    inner class myWebViewClient: WebViewClient() {

        /**
         * Returns the default result, so the WebView loads every link itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
            super.shouldOverrideUrlLoading(view, url)
    }
}
