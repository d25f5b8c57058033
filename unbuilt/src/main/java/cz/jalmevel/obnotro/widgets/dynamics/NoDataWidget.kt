/*
 * Shows an empty-data state with a single button carrying a refresh icon. createViewHolder looks
 * up the button and a container in widget_no_data, and each map call sets icon, listener and text
 * from the current fields, so changing text or onClickListener shows up only at the next map.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import cz.jalmevel.obnotro.R
import cz.jalmevel.util.VectorUtils
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

class NoDataWidget : NoIdDynamicWidget<NoDataWidget.NoDataViewHolder>() {

    override fun getViewLayoutId(): Int {
        return R.layout.widget_no_data;
    }

    var text: String = "";
    var onClickListener: View.OnClickListener ?= null;

    override fun map(context: Context?, mapperContext: MapperContext?, holder: NoDataViewHolder) {
        super.map(context, mapperContext, holder)

        // Puts the refresh icon, tinted blue_obnotro, above the button text on every map.
        VectorUtils.setCompoundDrawablesWithIntrinsicBoundsTop(context, holder.button as TextView?, R.drawable.ic_refresh, R.color.blue_obnotro);
        // A null onClickListener leaves the button with no click listener.
        holder.button?.setOnClickListener(onClickListener);
        holder.button?.text = text;
    }

    class NoDataViewHolder : ViewHolder() {
        var button: AppCompatButton?= null;
        var container: FrameLayout?= null
    }

    override fun createViewHolder(view: View?): NoDataViewHolder {
        val holder = NoDataViewHolder();
        // The view must be non-null; the button type comes from the holder field the result is
        // assigned to.
        holder.button = view!!.findViewById(R.id.button);
        holder.container = view.findViewById(R.id.container);
        return holder;
    }
}
