/*
 * Binds a single Button from the widget_btn layout. createViewHolder looks the button up once, and
 * map, called afterwards with that holder, sets the title, the left icon and its tint, the
 * colours, the padding and the click listener. The widget registers itself as the button's
 * listener, so a subclass that overrides onClick receives the taps.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.Button
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.util.VectorUtils
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

open class ButtonWidget(var title: String, var leftIconResourceId: Int, var leftIconColorRes: Int) : NoIdDynamicWidget<ButtonWidget.ButtonViewHolder>(), View.OnClickListener {

    var resTextColor = cz.jalmevel.obnotro.R.color.black
    var resBgColor = R.color.transparent
    var paddingLeft: Int = 0
    var paddingTop: Int = 0
    var paddingRight: Int = 0
    var paddingBotom: Int = 0

    override fun getViewLayoutId(): Int = cz.jalmevel.obnotro.R.layout.widget_btn

    override fun map(context: Context?, mapperContext: MapperContext?, holder: ButtonViewHolder) {
        super.map(context, mapperContext, holder)
        mapButton(holder.button, context)
    }

    fun mapButton(button: Button?, context: Context?) {
        // Both the button and the context must be non-null; a null in either throws
        // NullPointerException before any property is set.
        button!!.text = title

        VectorUtils.setCompoundDrawablesWithIntrinsicBounds(context!!, button, intArrayOf(leftIconResourceId, 0, 0, 0),
                intArrayOf(leftIconColorRes, 0, leftIconColorRes, 0))
        button.setBackgroundColor(getETColor(context, resBgColor))
        button.setTextColor(getETColor(context, resTextColor))
        button.setOnClickListener(this)
        // Padding values are raw pixels and replace any padding from the layout, so the default
        // zeros remove it.
        button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBotom)
    }

    override fun createViewHolder(view: View?): ButtonViewHolder {
        val holder = ButtonViewHolder()
        holder.button = view!!.findViewById<View>(cz.jalmevel.obnotro.R.id.btnButton) as Button
        return holder
    }

    class ButtonViewHolder : ViewHolder() {
        var button: Button? = null
    }

    override fun onClick(v: View) {

    }
}
