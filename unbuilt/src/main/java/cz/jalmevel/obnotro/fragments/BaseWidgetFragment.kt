/*
 * Connects BaseFragment to IBaseWidgetFragment, whose default methods supply the layout id, view
 * creation, teardown and activity-created handling. The class holds the views, adapter, layout
 * manager and flags that the interface declares, and it builds the adapter. Each lifecycle
 * callback forwards to both the interface and the Fragment superclass in a fixed order.
 */
package cz.jalmevel.obnotro.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import cz.jalmevel.et_kutils.view.IndexFastScrollRecyclerView
import cz.jalmevel.et_kutils.widgetBase.IBaseWidgetFragment
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetRecyclerAdapter
import cz.jalmevel.et_kutils.widgetBase.MyMapperContext

/**
 * Jednoduchy fragment ktery slouzi jako zakladni descendant
 */
abstract class BaseWidgetFragment : BaseFragment(), IBaseWidgetFragment {
    override var rootView: View? = null

    override var progressBarFrameLayout: FrameLayout? = null

    override var recyclerView: IndexFastScrollRecyclerView? = null

    override var adapter: MyDynamicWidgetRecyclerAdapter? = null

    override var layoutManager: RecyclerView.LayoutManager? = null

    override var dataLoaded = false

    override var containerCoordinatorLayout: CoordinatorLayout? = null

    override val fragmentLayoutId: Int
        get() = super<IBaseWidgetFragment>.fragmentLayoutId

    /**
     * Each call builds a new adapter with a fresh MyMapperContext. It requires an attached
     * fragment, because a null activity cannot be cast to Context.
     */
    override fun createAdapter(): MyDynamicWidgetRecyclerAdapter {
        val context = MyMapperContext()
        return MyDynamicWidgetRecyclerAdapter(activity as Context, context)
    }

    override var showAlphabetScroller = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fragment's own onCreateView is not called, so the view comes entirely from the
        // interface.
        return super<IBaseWidgetFragment>.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // The interface's teardown runs before Fragment's onDestroyView.
        super<IBaseWidgetFragment>.onDestroyView()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // BaseFragment runs first, so it registers with the activity and calls prepare before the
        // interface does its own handling.
        super.onActivityCreated(savedInstanceState)
        super<IBaseWidgetFragment>.onActivityCreated(savedInstanceState)
    }
}
