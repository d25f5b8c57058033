/*
 * Builds a row from the widget_value layout showing a title, a value, an optional subtitle and an
 * optional icon. createViewHolder looks up the four views once; map writes the texts and then sets
 * the icon's and subtitle's visibility from the current properties. The holder fields are
 * nullable, so any view missing from the layout is skipped through safe calls.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cz.jalmevel.obnotro.R
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

class ValueWidget : NoIdDynamicWidget<ValueWidget.ValueViewHolder>() {

    var value = ""
    /**
     * A drawable resource ID for the icon, applied with setImageResource.
     */
    var imgRes: Int? = null
    var title = ""
    var subtitle = ""

    override fun getViewLayoutId(): Int {
        return R.layout.widget_value
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: ValueViewHolder) {
        super.map(context, mapperContext, holder)

        holder.titleTextView?.text = title

        holder.subtitleTextView?.text = subtitle

        holder.valueTextView?.text = value

        // A null imgRes hides the icon, so a reused view never shows a stale image.
        if (imgRes != null) {
            holder.iconImageView?.visibility = View.VISIBLE
            holder.iconImageView?.setImageResource(imgRes!!)
        } else {
            holder.iconImageView?.visibility = View.GONE
        }

        // The subtitle text is written first in every case; an empty subtitle ("") is then set
        // GONE so it takes no space, and any other value, even " ", stays VISIBLE.
        if (subtitle.isEmpty()) {
            holder.subtitleTextView?.visibility = View.GONE
        } else {
            holder.subtitleTextView?.visibility = View.VISIBLE
        }

    }

    /**
     * The !! throws on a null view, while an ID missing from widget_value only leaves its holder
     * field null.
     */
    override fun createViewHolder(view: View?): ValueViewHolder {
        val holder = ValueViewHolder()
        holder.iconImageView = view!!.findViewById(R.id.iconAppCompactImageView)
        holder.valueTextView = view.findViewById(R.id.valueTextView)
        holder.titleTextView = view.findViewById(R.id.titleTextView)
        holder.subtitleTextView = view.findViewById(R.id.subtitleTextView)
        return holder
    }

    /**
     * Fields start as null and are filled only by createViewHolder.
     */
    class ValueViewHolder : ViewHolder() {
        var iconImageView: AppCompatImageView? = null
        var valueTextView: TextView? = null
        var titleTextView: TextView? = null
        var subtitleTextView: TextView? = null
    }
}
