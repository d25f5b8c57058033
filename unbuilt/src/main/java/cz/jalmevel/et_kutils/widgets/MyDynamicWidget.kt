/*
 * Provides the base for list items that each name a layout resource and fill a view holder in
 * bind. A widget can inflate its layout on its own, keeping the result in view, or inflate it into
 * a parent to build a RecyclerView holder; id, searchText and groups are per-item data.
 */
package cz.jalmevel.et_kutils.widgets

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class MyDynamicWidget<T: MyDynamicWidget.DynamicViewHolder>(val id: Long) {

    var searchText = ""

    lateinit var view: View

    abstract fun bind(holder: T)

    /**
     * The default of -1 is not a layout id, so a subclass that is inflated overrides it, as
     * ButtonWidget does.
     */
    open val viewLayoutId: Int
        get() = -1

    val groups = ArrayList<String>()

    fun onRemove() {

    }

    fun inflate(inflater: LayoutInflater) : View {
        view = inflater.inflate(viewLayoutId, null as ViewGroup?)
        return view
    }

    fun getViewHolder(parent: ViewGroup?): DynamicViewHolder {
        // attachToRoot is false, so the parent supplies the layout params but the view is not
        // added to it; the RecyclerView attaches it later.
        val view = LayoutInflater.from(parent?.context).inflate(viewLayoutId, parent, false)
        return createViewHolder(view)
    }

    fun createViewHolder(itemView: View): DynamicViewHolder {
        return DynamicViewHolder(itemView)
    }

    fun getViewHolderClass(): Class<DynamicViewHolder> {
        return DynamicViewHolder::class.java
    }

    val className: String
        get() = this.javaClass.name

    open class DynamicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    val isRecycleView: Boolean
        get() = true

}
