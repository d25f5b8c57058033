/*
 * Gives default lifecycle code for a list fragment, which implementing fragments call from their
 * own callbacks. onCreateView inflates the layout, finds the coordinator, recycler and loading
 * frame, and attaches a layout manager. onActivityCreated then calls reloadData, which builds a
 * new adapter through createAdapter, attaches it and calls loadData. onDestroyView drops the
 * layout manager, empties the adapter and clears dataLoaded. The abstract properties must be
 * backed by the implementer, because an interface holds no state.
 */
package cz.jalmevel.et_kutils.widgets

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout

import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.view.IndexFastScrollRecyclerView
import cz.jalmevel.widget.dynamics.MyDynamicWidgetListModel

interface IBaseWidgetFragment {

    val fragmentMainListId: Int
        get() = R.id.fragmentDynamicBaseRecyclerView

    val fragmentLayoutId: Int
        get() = R.layout.my_dynamic_base_fragment

    var rootView: View
    var showAlphabetScroller: Boolean
    var progressBarFrameLayout: FrameLayout?
    var containerCoordinatorLayout: CoordinatorLayout
    var layoutManager: RecyclerView.LayoutManager?
    var recyclerView: IndexFastScrollRecyclerView
    var adapter: MyDynamicWidgetRecyclerAdapter
    fun createAdapter() : MyDynamicWidgetRecyclerAdapter
    var dataLoaded: Boolean

    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(fragmentLayoutId, container, false)!!
        containerCoordinatorLayout = rootView.findViewById(R.id.containerCoordinatorLayout)
        recyclerView = rootView.findViewById(fragmentMainListId)
        progressBarFrameLayout = rootView.findViewById(R.id.fl_loading)

        // The hook runs after the views are found but before the layout manager is chosen, so an
        // implementer can set its own layoutManager or showAlphabetScroller here.
        initAdditional()

        // A manager assigned earlier is kept. Otherwise a default LinearLayoutManager is created
        // from the root view's context.
        if (layoutManager == null) {
            layoutManager = LinearLayoutManager(rootView.context)
        }
        recyclerView.layoutManager = layoutManager
        if (showAlphabetScroller) {
            recyclerView.setAplphabetScroller()
        }

        return rootView
    }

    fun initAdditional() {}

    fun onDestroyView() {
        // Nulling the manager makes the next onCreateView create a new LinearLayoutManager instead
        // of reusing this one.
        layoutManager = null
        adapter.updateData(MyDynamicWidgetListModel())
        dataLoaded = false
    }

    fun onActivityCreated(savedInstanceState: Bundle?) {
        reloadData()
    }

    fun showLoading() {
        containerCoordinatorLayout.findViewById<FrameLayout>(R.id.fl_loading).visibility = View.VISIBLE
    }
    fun hideLoading() {
        containerCoordinatorLayout.findViewById<FrameLayout>(R.id.fl_loading).visibility = View.GONE
    }
    fun reloadData() {
        // Each reload replaces the adapter with a new instance, so data held by the previous
        // adapter is not carried over.
        adapter = createAdapter()
        recyclerView.adapter = adapter
        loadData()
    }
    fun loadData() {

    }
    fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {

    }
}
