/*
 * Provides a slide for the daimajia slider: getView inflates reder_type_default with no parent and
 * hands it, together with its image view, to the base class's bindEventAndShow.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.daimajia.slider.library.SliderTypes.BaseSliderView
import cz.jalmevel.obnotro.R

class DefSliderView(context: Context) : BaseSliderView(context) {
    override fun getView(): View {
        val v = LayoutInflater.from(context).inflate(R.layout.reder_type_default, null)
        val target = v.findViewById<View>(R.id.daimajia_slider_image) as ImageView
        bindEventAndShow(v, target)
        return v
    }
}
