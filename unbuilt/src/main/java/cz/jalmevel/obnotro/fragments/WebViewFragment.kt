/*
 * Shows a page in the WebView owned by MainActivity, not by this fragment, using the URL, title
 * and camera flag that newInstance stores in arguments. onCreate reads those arguments. prepare
 * then sets the user agent, loads a blank page and loads the target URL 50 ms later. loadFinished
 * moves the shared WebView into this fragment's layout. showError and hideError toggle an error
 * overlay, and the showError flag keeps it up until the retry button clears the flag. Camera pages
 * go fullscreen in landscape, and portrait or onDestroyView undo that.
 */
package cz.jalmevel.obnotro.fragments

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton

import cz.jalmevel.et_kutils.VectorUtils
import cz.jalmevel.obnotro.MainActivity
import cz.jalmevel.obnotro.R

class WebViewFragment : BaseFragment() {

    override var title: String? = ""

    fun setTitle_2(value : String) {
        title = value
    }



    override val fragmentLayoutId get() = R.layout.fragment_web_view

    lateinit var url : String

    /**
     * Chooses the user agent in prepare; onConfigurationChanged reads the camera flag from
     * arguments instead.
     */
    var isCam: Boolean = false

    /**
     * True while the error overlay is shown; hideError does nothing until the retry button resets
     * it.
     */
    var showError : Boolean = false

    /**
     * Null when the fragment is detached or when the host is not a MainActivity.
     */
    fun getWebView(): WebView? {
        if (activity == null) {
            return null
        } else {
            return (activity as? MainActivity)?.webView
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle_2(arguments?.getString(BUNDLE_TITLE) ?: "")
        // A missing URL becomes an empty string, so the lateinit url is always set after onCreate.
        url = arguments?.getString(BUNDLE_URL).orEmpty()
        isCam = arguments?.getBoolean(IS_CAMERA) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("saved", true)

    }

    override fun prepare(savedInstanceState: Bundle?) {
        super.prepare(savedInstanceState)

            if (isCam) {
                // Null makes the WebView fall back to its default user agent for camera pages;
                // every other page sends the fixed string below.
                getWebView()?.settings?.userAgentString = null

            } else {
                getWebView()?.settings?.userAgentString = "acme-mobile"
            }
            println("XXXX useragent ${getWebView()?.settings?.userAgentString}")
            // The WebView is shared with the activity and may still hold another page, so it is
            // cleared before the delayed load.
            getWebView()?.loadUrl("about:blank")

            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            VectorUtils.setCompoundDrawablesWithIntrinsicBoundsTop(
                requireActivity(),
                requireView().findViewById(R.id.errorButton),
                R.drawable.ic_refresh,
                R.color.blue_obnotro
            )
            // Load the target page shortly after the blank page has been requested
            Handler().postDelayed({
                getWebView()?.loadUrl(url)
            }, 50)

        // Clearing the flag first lets a later hideError remove the overlay.
        requireView().findViewById<AppCompatButton>(R.id.errorButton).setOnClickListener {
            showError = false
            (activity as? MainActivity)?.reloadWebViewWithoutNewFragment(url)
        }
    }

    override fun onResume() {
        super.onResume()
        // Lets the screen rotate freely, so camera pages can reach landscape and trigger the
        // fullscreen handling below.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroyView() {
        // Leaving while in landscape fullscreen would otherwise keep the window fullscreen and the
        // action bar hidden for the next screen.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.show()
        super.onDestroyView()
    }

    fun showError() {
        requireView().findViewById<FrameLayout>(R.id.errorFrameLayout).visibility = View.VISIBLE
        supportActionBar?.setTitle("Chyba")
        showError = true

    }

    fun hideError() {
        // Skipped while an error is flagged; otherwise it restores the title that showError
        // replaced with an error title.
        if (!showError) {
            title?.let { setTitle(it) }
            requireView().findViewById<FrameLayout>(R.id.errorFrameLayout).visibility = View.GONE
        }
    }

    /**
     * A View can have only one parent, so the WebView is removed from its current parent first.
     * removeAllViews empties that whole parent, not just the WebView.
     */
    fun loadFinished() {
		if(getWebView() != null) {
            if(getWebView()?.parent != null) {
                (getWebView()?.parent as ViewGroup).removeAllViews()
            }
            getWebView()?.let {
                requireView().findViewById<FrameLayout>(R.id.contentForWebView)?.addView(it)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only camera pages enter fullscreen; landscape hides the action bar and portrait restores
        // it.
        if (arguments?.getBoolean(IS_CAMERA) == true) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                supportActionBar?.hide()
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                supportActionBar?.show()
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            supportActionBar?.show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(fragmentLayoutId, container, false)
    }

    companion object {

        val BUNDLE_URL = "URL"
        val BUNDLE_TITLE = "TITLE"
        val IS_CAMERA = "CAMERA"

        /**
         * Storing the values in arguments lets onCreate read them back when the fragment is
         * recreated; isCamera defaults to false.
         */
        fun newInstance(url: String, title: String, isCamera: Boolean = false): WebViewFragment {
            return WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_URL, url)
                    putString(BUNDLE_TITLE, title)
                    putBoolean(IS_CAMERA, isCamera)
                }
            }
        }
    }
}
