/*
 * Keeps an ordered, mutable list of dynamic widgets and wraps it with add, remove, lookup and
 * clear operations. The list passed to the constructor is used directly, not copied, so outside
 * changes to it show here. Removing by index or by widget, and clearing, call each removed
 * widget's onRemove hook. Being Iterable lets a model be passed wherever widgets are added in
 * bulk.
 */
package cz.jalmevel.widget.dynamics

import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget

class MyDynamicWidgetListModel @JvmOverloads constructor(val items: MutableList<MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>> = mutableListOf()) :
    Iterable<MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>> {

    fun size(): Int {
        return items.size
    }

    fun add(item: MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>) {
        items.add(item)
    }

    fun addAll(items: List<MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>>) {
        this.items.addAll(items)
    }

    fun addModel(newModel: MyDynamicWidgetListModel) {
        // This works because the model is Iterable, so addAll appends every widget of newModel in
        // its order. Both models then hold the same widget objects.
        this.items.addAll(newModel)
    }

    fun addNotNull(item: MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>?) {
        item?.let {
            this.items.add(it)
        }
    }

    fun add(index: Int, item: MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>) {
        items.add(index, item)
    }

    fun remove(index: Int): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>? {
        // The widget is taken out of the list first, then its onRemove hook runs, and the widget
        // is returned.
        return items.removeAt(index)?.apply {
            onRemove()
        }
    }

    fun remove(widget: MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>?): Boolean {
        return items.remove(widget).apply {
            widget?.onRemove()
        }
    }

    fun indexOf(widget: MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>): Int = items.indexOf(widget)

    fun get(index: Int): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return items[index]
    }

    fun getById(id: Long): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>? {
        // A linear scan that returns the first match, so with duplicate ids the earliest widget
        // wins. It returns null when no widget matches.
        items.forEach {
            if (it.id == id)
                return it
        }

        return null
    }

    fun getByStringId(idStr: String): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>? {
        items.forEach {
            if (it.idString == idStr)
                return it
        }

        return null
    }

    fun getId(index: Int): Long {
        return get(index).id
    }

    fun getIdOf(widget: MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>): Long? {
        // indexOf gives -1 for a widget not in the list, which maps to null here.
        return if (items.indexOf(widget) < 0) null
        else getId(items.indexOf(widget))
    }

    fun clear() {
        // Each widget gets its onRemove hook before the list is emptied.
        items.forEach {
            it.onRemove()
        }

        items.clear()


    }

    override operator fun iterator() = items.iterator()
}
