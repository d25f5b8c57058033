/*
 * Defines a list row showing a single button from the widget_btn layout, whose label, click
 * listener and text colour come from its public fields each time it is bound to a view holder.
 */
package cz.jalmevel.et_kutils.widgets

import android.support.v7.widget.AppCompatButton
import android.view.View
import android.view.ViewGroup

import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.widget.dynamics.MyNoIdDynamicWidget

class ButtonWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {

    override val viewLayoutId = R.layout.widget_btn

    var text = ""

    var onClickListener: View.OnClickListener? = null

    var width = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * This holds a color resource id, not a color value, and it is resolved through getETColor
     * against the item view's context at bind time.
     */
    var textColorRes = R.color.black

    override fun bind(holder: MyDynamicWidget.DynamicViewHolder) {
        // The label is copied into searchText on every bind, so the value tracks later changes to
        // text.
        searchText = text

        with(holder.itemView) {
            findViewById<AppCompatButton>(R.id.button).text = text
            // The listener goes on the button itself, which takes the touches.
            findViewById<AppCompatButton>(R.id.button).setOnClickListener(onClickListener)
            findViewById<AppCompatButton>(R.id.button).setTextColor(context.getETColor(textColorRes))
        }

    }


}
