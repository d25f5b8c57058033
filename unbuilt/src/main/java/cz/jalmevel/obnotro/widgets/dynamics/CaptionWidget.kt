/*
 * Shows a block of text in the widget_caption layout, taking its colour, size, style, background
 * and padding from mutable properties. createViewHolder finds the text view and the container and
 * disables the root view. map then applies padding and background to the container and passes the
 * text to renderText. Colours and size are resource ids resolved when map runs, so a change takes
 * effect on the next map.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.obnotro.R
import cz.jalmevel.util.StringUtils
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

open class CaptionWidget : NoIdDynamicWidget<CaptionWidget.CaptionHolder>() {

    var text: String = ""
    var resTextColor = R.color.black
    var resBackgroundColor = R.color.white
    var textSizeRes = R.dimen.textSize_normal
    var typeFace = Typeface.NORMAL

    var paddingLeft: Int = 0
    var paddingRight: Int = 0
    var paddingTop: Int = 0
    var paddingBottom: Int = 0

    override fun getViewLayoutId(): Int = R.layout.widget_caption

    override fun map(context: Context?, mapperContext: MapperContext?, holder: CaptionHolder) {
        super.map(context, mapperContext, holder)

        // Because of the ?. calls, a layout without contentLinearLayout simply skips the padding
        // and the background.
        holder.contentLinearLayout?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        context?.let {
            holder.contentLinearLayout?.setBackgroundColor(getETColor(it, resBackgroundColor))
        }

        renderText(holder.txtLeft, text)
    }

    @Suppress("DEPRECATION")
    private fun renderText(textView: TextView?, text: String) {

        // Text containing angle brackets is treated as HTML markup
        if (StringUtils.isNotEmpty(text) && text.contains("<") && text.contains(">")) {
            textView!!.text = Html.fromHtml(text)
        } else {
            textView!!.text = text
        }

        // Empty text hides the view with GONE, so it takes no space; text "" leaves only the
        // container's padding and background.
        textView.visibility = if (StringUtils.isEmpty(text)) View.GONE else View.VISIBLE


        val context = textView.context
        textView.setTextColor(getETColor(context, resTextColor))

        // getDimension already returns density-scaled pixels, so the size is set in
        // COMPLEX_UNIT_PX to avoid scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.context.resources.getDimension(textSizeRes))

        // Deriving from the current typeface keeps the font family and changes only the style,
        // back to normal too.
        textView.setTypeface(Typeface.create(textView.typeface, typeFace))
    }

    override fun createViewHolder(view: View?): CaptionHolder {
        val holder = CaptionHolder()
        holder.txtLeft = view!!.findViewById<View>(R.id.txtLeft) as TextView
        holder.contentLinearLayout = view.findViewById<LinearLayout>(R.id.contentLinearLayout)

        // Disabling the root and clearing its listener keeps the caption from reacting to taps.
        view.isEnabled = false
        view.setOnClickListener(null)
        return holder
    }

    class CaptionHolder : ViewHolder() {
        var txtLeft: TextView? = null
        var contentLinearLayout: LinearLayout? = null
    }
}
