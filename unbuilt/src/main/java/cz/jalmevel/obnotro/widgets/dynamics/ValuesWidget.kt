/*
 * Binds two independent slots of the widget_values layout, each with a title, a colored value and
 * an optional icon. createViewHolder looks up the six views once, and map then copies this
 * widget's public fields into them, so the fields must be set before map runs. The second slot
 * repeats the first slot's logic on the views with the 2 suffix.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView

import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.obnotro.R
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

class ValuesWidget : NoIdDynamicWidget<ValuesWidget.ValuesHolder>() {

    @LayoutRes
    override fun getViewLayoutId() = R.layout.widget_values

    /**
     * Drawable resource id for the first slot's icon; null hides the icon with GONE, so it takes
     * no layout space.
     */
    var imgRes : Int? = null
    var value : String? = null
    var title : String = ""
    /**
     * A color resource id, not a color int; map resolves it through getETColor before applying it
     * to the value text.
     */
    var resTextColor : Int = R.color.blue_obnotro

    /**
     * Same roles as the first-slot fields above, applied to the views with the 2 suffix.
     */
    var imgRes2: Int? = null
    var value2: String? = null
    var title2: String = ""
    var resTextColor2: Int = R.color.blue_obnotro

    override fun map(context: Context?, mapperContext: MapperContext?, holder: ValuesHolder) {
        super.map(context, mapperContext, holder)

        holder.titleTextView?.text = title
        holder.valueTextView?.text = value
        // context must be non-null here, because the !! throws otherwise.
        holder.valueTextView?.setTextColor(getETColor(context!!, resTextColor))

        // Visibility is set in both branches, so a holder that showed an icon in an earlier bind
        // hides it once imgRes becomes null.
        if(imgRes != null){
            holder.iconImageView?.visibility = View.VISIBLE
            holder.iconImageView?.setImageResource(imgRes!!)
        } else {
            holder.iconImageView?.visibility = View.GONE
        }

        holder.titleTextView2?.text = title2
        holder.valueTextView2?.text = value2
        holder.valueTextView2?.setTextColor(getETColor(context!!, resTextColor2))

        if(imgRes2 != null){
            holder.iconImageView2?.visibility = View.VISIBLE
            holder.iconImageView2?.setImageResource(imgRes2!!)
        } else {
            holder.iconImageView2?.visibility = View.GONE
        }
    }

    /**
     * view must be non-null: the first lookup's !! throws otherwise, and the later lookups rely on
     * the resulting smart cast.
     */
    override fun createViewHolder(view: View?): ValuesHolder {
        return ValuesHolder().apply {
            iconImageView = view!!.findViewById(R.id.iconAppCompactImageView)
            valueTextView = view.findViewById(R.id.valueTextView)
            titleTextView = view.findViewById(R.id.titleTextView)

            iconImageView2 = view.findViewById(R.id.iconAppCompactImageView2)
            valueTextView2 = view.findViewById(R.id.valueTextView2)
            titleTextView2 = view.findViewById(R.id.titleTextView2)
        }
    }

    /**
     * Fields are nullable because findViewById returns null for an id missing from the layout;
     * map's safe calls then skip that view.
     */
    class ValuesHolder : ViewHolder() {
        var iconImageView: AppCompatImageView? = null
        var valueTextView: TextView? = null
        var titleTextView: TextView? = null

        var iconImageView2: AppCompatImageView? = null
        var valueTextView2: TextView? = null
        var titleTextView2: TextView? = null
    }
}
