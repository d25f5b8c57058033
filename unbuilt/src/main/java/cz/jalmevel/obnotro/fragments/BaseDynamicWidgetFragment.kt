/*
 * Builds a list screen that fills a ListView from an adapter. onCreateView inflates the layout,
 * finds the ListView, runs the initAdditional hook and then reloadData. reloadData gets a fresh
 * adapter from the subclass's createAdapter, lets loadData fill it and attaches it to the list.
 * onDestroyView replaces the adapter's model with an empty DynamicWidgetListModel.
 */
package cz.jalmevel.obnotro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import cz.jalmevel.obnotro.R
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel

/**
 * Slouzi jako zakladni potomek
 */
abstract class BaseDynamicWidgetFragment : BaseFragment(), AdapterView.OnItemClickListener {
    lateinit var rootView: View

    protected lateinit var listView: ListView

    protected lateinit var adapter: DynamicWidgetListAdapter

    private var dataLoaded = false

    open fun initAdditional() {}

    fun getFragmentMainListId() = R.id.fragment_dynamic_base_listview

    /**
     * Each call creates a new adapter, so anything held by the previous one is dropped. loadData
     * runs before the adapter is attached to listView.
     */
    fun reloadData() {
        adapter = createAdapter()
        loadData()
        listView.adapter = adapter
    }

    open fun loadData() {

    }

    override val fragmentLayoutId: Int
        get() = R.layout.dynamic_base_fragment

    abstract fun createAdapter(): DynamicWidgetListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(fragmentLayoutId, container, false)
        listView = rootView.findViewById<ListView>(getFragmentMainListId())

        // Runs after listView is assigned and before the first reloadData, so subclasses can
        // already use listView here.
        initAdditional()

        reloadData()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Needs adapter to be initialised, which onCreateView has done by this point through
        // reloadData.
        adapter.model = DynamicWidgetListModel()
        dataLoaded = false
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
    }
}
