/*
 * Builds a spacer: an inner view whose minimum height is spaceHeight and whose background is
 * bgColorRes or a transparent fallback, inside a container whose padding and background come from
 * the fields below. map reads all fields on each call, so changes apply at the next map.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources

import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

/**
 * spaceHeight goes to minimumHeight, which is in pixels; bgColorRes 0 means no colour chosen.
 */
class SpaceWidget(val spaceHeight: Int, @ColorRes var bgColorRes: Int = 0) : NoIdDynamicWidget<SpaceWidget.SpaceViewHolder>() {

    override fun getViewLayoutId(): Int {
        return cz.jalmevel.obnotro.R.layout.widget_space;
    }

    /**
     * Pixel values passed to the container's setPadding in left, top, right, bottom order.
     */
    var paddingLeft: Int = 0;
    var paddingTop: Int = 0;
    var paddingRight: Int = 0;
    var paddingBottom: Int = 0;
    /**
     * This color comes from the et_kutils resources, while the view's fallback background uses the
     * obnotro transparent color.
     */
    var containerBgColorRes: Int = R.color.transparent;

    override fun map(context: Context?, mapperContext: MapperContext?, holder: SpaceViewHolder) {
        super.map(context, mapperContext, holder)

        val view = holder.view;
        view!!.minimumHeight = spaceHeight;

        // Only a positive resource id is used; for example SpaceWidget(24) keeps the default 0 and
        // gets a 24 px high transparent view.
        if(bgColorRes > 0)
            // Only the default colour of the colour state list is taken, so state-specific colours
            // are ignored.
            view.setBackgroundColor(AppCompatResources.getColorStateList(context!!, bgColorRes).defaultColor)
        else
            view.setBackgroundColor(AppCompatResources.getColorStateList(context!!, cz.jalmevel.obnotro.R.color.transparent).defaultColor)

        holder.container?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The container background is set on every map, transparent unless containerBgColorRes is
        // changed.
        holder.container?.setBackgroundColor(context.getETColor(containerBgColorRes))
    }

    class SpaceViewHolder : ViewHolder() {
        var view: View? = null;
        var container: FrameLayout?= null
    }

    override fun createViewHolder(view: View?): SpaceViewHolder {
        val holder = SpaceViewHolder();
        holder.view = view!!.findViewById(cz.jalmevel.obnotro.R.id.view);
        holder.container = view.findViewById(cz.jalmevel.obnotro.R.id.containerFrameLayout);
        return holder;
    }

}
