/*
 * Shows the fixed widget_wave_logo layout as it is inflated: the holder keeps no view references
 * and map binds nothing, so no field can change what appears.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.View

import androidx.annotation.LayoutRes

import cz.jalmevel.obnotro.R
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

class WaveLogoWidget : NoIdDynamicWidget<WaveLogoWidget.WaveLogoViewHolder>() {

    @LayoutRes
    override fun getViewLayoutId() = R.layout.widget_wave_logo

    /**
     * The inflated view is not inspected, since nothing is bound to it later.
     */
    override fun createViewHolder(view: View?): WaveLogoViewHolder {
        return WaveLogoViewHolder()
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: WaveLogoViewHolder) {
    }

    class WaveLogoViewHolder: ViewHolder()
}
