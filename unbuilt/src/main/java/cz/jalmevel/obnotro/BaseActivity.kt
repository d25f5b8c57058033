/*
 * Hosts fragments in R.id.container through a NavigationController and tracks the fragment
 * currently shown. It lets callers toggle a progress view inside that fragment's layout. A back
 * stack listener keeps actualFragment in sync, and secActualFragment can also set it directly. The
 * action bar home button is routed to back navigation.
 */
package cz.jalmevel.obnotro

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class BaseActivity : AppCompatActivity {

    public val navigationController: NavigationController
    var actualFragment: Fragment? = null

    open fun getTitleRes() = R.string.app_name

    constructor() : super() {
        // Created at construction, so it exists for every subclass before onCreate runs.
        navigationController = NavigationController(R.id.container, supportFragmentManager, this)
    }

    public fun secActualFragment(af:Fragment){
        this.actualFragment = af
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        supportActionBar?.setTitle(getString(getTitleRes()))
        // Keeps actualFragment matching the fragment in the container after each back stack
        // change; an empty container leaves it null.
        supportFragmentManager.addOnBackStackChangedListener {
            actualFragment = supportFragmentManager.findFragmentById(R.id.container) as Fragment?
        }

    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handling the up arrow as back makes it behave like the system back key.
        if(item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun setTitle(title:String) {
        supportActionBar?.setTitle(title)
    }

    fun setTitleOnTouchListener(listener: View.OnTouchListener) {
        // Has an effect only when the action bar has a custom view; otherwise nothing is attached.
        supportActionBar?.customView?.setOnTouchListener(listener)
    }

    fun showProgressBar() {
        // Does nothing when no fragment is tracked, its view is not yet created, or its layout
        // lacks a progressbar view.
        actualFragment?.getView()?.findViewById<FrameLayout>(R.id.progressbar)?.apply {
            visibility = View.VISIBLE
        }

    }

    override fun onPause() {
        super.onPause()
    }

    fun hideProgressBar() {
        actualFragment?.getView()?.findViewById<FrameLayout>(R.id.progressbar)?.apply {
            visibility = View.GONE
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()

    }
}
