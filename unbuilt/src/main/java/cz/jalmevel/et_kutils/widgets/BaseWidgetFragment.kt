/*
 * Supplies a concrete support-library Fragment that runs its view lifecycle through the default
 * methods of IBaseWidgetFragment while holding the state those defaults read and write. The
 * interface's onCreateView builds the views and list, onActivityCreated creates and attaches the
 * adapter through createAdapter, and onDestroyView clears the layout manager and the adapter's
 * data before Fragment's own teardown.
 */
package cz.jalmevel.et_kutils.widgets

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cz.jalmevel.et_kutils.view.IndexFastScrollRecyclerView

class BaseWidgetFragment : Fragment(), IBaseWidgetFragment {
    override lateinit var rootView: View
    override var showAlphabetScroller = false
    override var progressBarFrameLayout: FrameLayout? = null
    override lateinit var containerCoordinatorLayout: CoordinatorLayout
    override var layoutManager: RecyclerView.LayoutManager? = null

    override lateinit var recyclerView: IndexFastScrollRecyclerView
    override lateinit var adapter: MyDynamicWidgetRecyclerAdapter
    override fun createAdapter() : MyDynamicWidgetRecyclerAdapter {
        // The activity!! assertion throws if the fragment has no host activity; this is reached
        // from reloadData during onActivityCreated.
        return MyDynamicWidgetRecyclerAdapter(activity!!, MyMapperContext())
    }
    override var dataLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super<IBaseWidgetFragment>.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // The interface cleanup runs first, while the fragment still holds its views, and only
        // then does Fragment's own teardown run.
        super<IBaseWidgetFragment>.onDestroyView()
        super<Fragment>.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super<Fragment>.onActivityCreated(savedInstanceState)

        // This runs after Fragment's own callback and calls reloadData, which attaches a fresh
        // adapter and starts loadData.
        super<IBaseWidgetFragment>.onActivityCreated(savedInstanceState)
    }
}
