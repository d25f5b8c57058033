/*
 * Builds one configurable text row from the widget_text layout. Callers set the public properties
 * first, and then map copies them onto a holder that createViewHolder filled once with the
 * layout's TextView and its surrounding LinearLayout. Text that contains both '<' and '>' is
 * parsed as HTML with clickable links; any other text is shown as is. On each map call the
 * listeners, colours, padding and caps flag are written again, so a reused holder does not keep
 * the previous row's values for those.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import cz.jalmevel.obnotro.R
import cz.jalmevel.util.StringUtils
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

open class TextWidget : NoIdDynamicWidget<TextWidget.TextViewHolder>() {
    var text: String = ""
    var gravity = Gravity.LEFT
    /**
     * Read as density-independent pixels by map, so the default 14.0f is 28 physical pixels on a
     * screen whose density is 2.0.
     */
    var textSize = 14.0f
    /**
     * These three hold colour resource IDs, not ARGB values; map resolves them against the context
     * each time it runs.
     */
    var textColorRes = R.color.white
    var linkColor = R.color.white
    var bgColorRes = R.color.transparent
    /**
     * Passed straight to setPadding on the content layout, which takes raw pixels rather than dp.
     */
    var paddingLeft = 0
    var paddingTop = 0
    var paddingRight = 0
    var paddingBottom = 0
    var textAllCaps = false
    var typeface: Typeface? = null

    var onClickListener: View.OnClickListener? = null
    var onLongClickListener: View.OnLongClickListener? = null

    override fun getViewLayoutId(): Int {
        return R.layout.widget_text
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: TextViewHolder) {
        super.map(context, mapperContext, holder)

        holder.txtview.gravity = gravity
        holder.txtview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)

        // The HTML test only checks that both brackets are present: "<b>Hi</b>" and also "a < b >
        // c" take this branch, while "Hi" or "a < b" is set as plain text.
        if (StringUtils.isNotEmpty(text) && text.contains("<") && text.contains(">")) {
            holder.txtview.text = Html.fromHtml(text)
            holder.txtview.isLinksClickable = true
            holder.txtview.movementMethod = LinkMovementMethod.getInstance()
        } else {
            holder.txtview.text = text
        }

        // A null typeface leaves whatever typeface the view already has, including one set by an
        // earlier map call.
        if (typeface != null) {
            holder.txtview.typeface = typeface
        }
        // The !! throws NullPointerException when map receives a null context; after it, Kotlin
        // treats context as non-null for the calls below.
        holder.txtview.setLinkTextColor(ContextCompat.getColor(context!!, linkColor))

        holder.txtview.setTextColor(AppCompatResources.getColorStateList(context, textColorRes))

        holder.txtview.isAllCaps = textAllCaps

        // Only the default colour of the resolved state list is used, so per-state colours in the
        // resource have no effect on the background.
        holder.contentLinearLayout.setBackgroundColor(
            AppCompatResources.getColorStateList(
                context,
                bgColorRes
            ).defaultColor
        );

        holder.contentLinearLayout.setPadding(
            paddingLeft, paddingTop, paddingRight, paddingBottom
        )

        // The listener is attached to the whole content layout, not to the text view, so a tap
        // anywhere in the padded area triggers it.
        if (onClickListener != null) {
            holder.contentLinearLayout.isClickable = true;
            holder.contentLinearLayout.setOnClickListener(onClickListener)
        } else {
            holder.contentLinearLayout.isClickable = false;
            holder.contentLinearLayout.setOnClickListener(null)
        }

        if (onLongClickListener != null) {
            holder.contentLinearLayout.isClickable = true;
            holder.contentLinearLayout.setOnLongClickListener(onLongClickListener)
        } else {
            holder.contentLinearLayout.isClickable = false;
            holder.contentLinearLayout.setOnLongClickListener(onLongClickListener)
        }

    }

    /**
     * The !! throws when no view is passed, and each ID must exist in widget_text, because the
     * lateinit holder fields do not accept null.
     */
    override fun createViewHolder(view: View?): TextViewHolder {
        val holder = TextViewHolder()
        holder.txtview = view!!.findViewById(R.id.textView)
        holder.contentLinearLayout = view.findViewById(R.id.contentLinearLayout)
        return holder
    }

    /**
     * Reading either field before createViewHolder has set it throws
     * UninitializedPropertyAccessException.
     */
    class TextViewHolder : ViewHolder() {
        lateinit var txtview: TextView
        lateinit var contentLinearLayout: LinearLayout
    }
}
