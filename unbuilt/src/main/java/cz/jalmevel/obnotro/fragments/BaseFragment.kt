/*
 * Base fragment for the app's navigation, built on lifecycle hooks that subclasses override.
 * onCreate registers an options menu according to hasOptionsMenu. onActivityCreated hands this
 * fragment to its BaseActivity and then calls prepare. onResume pushes title to the activity
 * whenever it is non-null. Subclasses customise the screen by overriding title, hasOptionsMenu,
 * fragmentLayoutId, prepare and handleMenuItems.
 */
package cz.jalmevel.obnotro.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import cz.jalmevel.obnotro.BaseActivity
import cz.jalmevel.obnotro.NavigationController
import cz.jalmevel.obnotro.R

/**
 * Specalizovame fragment do navigace
 */
open class BaseFragment : Fragment() {
    open val title: String? = null

    open val hasOptionsMenu = true

    /**
     * Vychozi layout fragmentu
     */
    open val fragmentLayoutId: Int
        get() = R.layout.fragment_base

    /**
     * Navigace
     */
    val navigationController: NavigationController?
        get() {
            // Becomes null when the fragment is detached or its host is not a BaseActivity.
            val parentActivity = (activity as? BaseActivity)
            return parentActivity?.navigationController
        }

    /**
     * Hlavni lista menu
     */
    val supportActionBar: ActionBar?
        get() = (activity as AppCompatActivity).supportActionBar

    open fun prepare(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(hasOptionsMenu)
    }

    override fun onResume() {
        super.onResume()

        title?.let { setTitle(it) }
    }

    fun setTitle(title: String) = (activity as? BaseActivity)?.setTitle(title)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as BaseActivity).secActualFragment(this)

        // Runs only after the fragment has been handed to the activity, so prepare can rely on
        // that registration.
        prepare(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // When hasOptionsMenu is false, handleMenuItems is skipped, but the super call below still
        // runs.
        if (hasOptionsMenu) {
            handleMenuItems(menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    open fun handleMenuItems(menu: Menu) {}
}
