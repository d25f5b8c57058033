/*
 * Binds one AppCompatButton from widget_button_dashboard and sets its text, text colour, width and
 * horizontal padding from properties. The button's clicks go to the onClickListener property,
 * which map attaches directly; if that property is null, the button gets no listener. The text
 * colour is applied only when a context is passed.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatButton
import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.obnotro.R
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

open class DashboardButtonWidget : NoIdDynamicWidget<DashboardButtonWidget.ButtonViewHolder>(), View.OnClickListener {

    var onClickListener: View.OnClickListener? = null

    var text: String = ""
    @ColorRes
    var textColorRes = R.color.black
    var width: Int = ViewGroup.LayoutParams.MATCH_PARENT
    var paddingLeft: Int = 0
    var paddingRight: Int = 0

    override fun getViewLayoutId(): Int = R.layout.widget_button_dashboard

    override fun onClick(p0: View?) {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: ButtonViewHolder) {
        super.map(context, mapperContext, holder)

        val button = holder.button
        button?.text = text
        context?.let {
            button?.setTextColor(getETColor(it, textColorRes))
        }

        button?.setOnClickListener(onClickListener)
        // The width is written into the existing layout params without calling setLayoutParams; if
        // the button has no params yet, nothing changes. It is MATCH_PARENT by default, or a pixel
        // value.
        button?.layoutParams?.width = width
        // Top and bottom padding are forced to 0, overriding any vertical padding from the layout.
        button?.setPadding(paddingLeft, 0, paddingRight, 0)
    }

    override fun createViewHolder(view: View?): ButtonViewHolder {
        val holder = ButtonViewHolder()
        holder.button = view!!.findViewById<AppCompatButton>(R.id.button)

        return holder
    }

    class ButtonViewHolder : ViewHolder() {
        var button: AppCompatButton? = null
    }
}
