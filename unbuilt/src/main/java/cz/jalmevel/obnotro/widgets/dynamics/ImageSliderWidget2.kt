/*
 * Builds a cached image-slider view like ImageSliderWidget, but every page is a DefSliderView. The
 * slider gets a gray background, auto-cycling is always stopped, and the zoom icon is always
 * hidden. An image with an empty imagePath shows the ic_refresh drawable instead of being loaded.
 * The same drawable also covers load errors and empty images. With fewer than two images, a cover
 * forwards taps to the last page built.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.daimajia.slider.library.Indicators.PagerIndicator
import com.daimajia.slider.library.SliderLayout
import com.daimajia.slider.library.SliderTypes.BaseSliderView

import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.obnotro.R
import cz.jalmevel.util.StringUtils
import cz.jalmevel.widget.dynamics.DynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

/**
 * Widget slider obrázků
 */
class ImageSliderWidget2(id: Long, protected var context: Context, protected var keys: List<SliderImage>, protected var showBlackBar: Boolean) :
        DynamicWidget<ViewHolder>(id), BaseSliderView.OnSliderClickListener {

    /**
     * Null until the first getView; afterwards that view is returned without rebuilding.
     */
    private var convertView: View? = null

    /**
     * Here the context parameter shadows the class property and is the one used for the pages and
     * the background color.
     */
    override fun getView(context: Context, mInflater: LayoutInflater): View {
        if (convertView == null) {
            convertView = inflate(mInflater)
            // Holds the last page built, or null when keys is empty, and is handed to SliderCover.
            var defSliderView: DefSliderView? = null
            val mDemoSlider = convertView!!.findViewById<SliderLayout>(R.id.slider)
            keys.forEach { image ->
                defSliderView = DefSliderView(context)
                defSliderView!!.bundle.putString("url", image.guid)
                defSliderView!!.bundle.putString("extra", image.guid)
                // Example: SliderImage("g", "") shows ic_refresh centred via CenterInside, and no
                // path is loaded.
                if(StringUtils.isEmpty(image.imagePath))
                    defSliderView!!.description(null).image(R.drawable.ic_refresh).setOnSliderClickListener(this).setScaleType(BaseSliderView.ScaleType.CenterInside)
                else
                    defSliderView!!.description(null)
                            .image(image.imagePath)
                            .setOnSliderClickListener(this)
                            .apply {
                                // apply returns the same page, so the chain continues after the
                                // orientation-based scale type is set.
                                when {
                                    image.isPortrait -> this.setScaleType(BaseSliderView.ScaleType.CenterInside)
                                    else -> this.setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                }
                            }.errorDisappear(false).error(R.drawable.ic_refresh).empty(R.drawable.ic_refresh)

                mDemoSlider.addSlider(defSliderView)
            }
            // The gray shows around CenterInside pages that do not fill the slider.
            mDemoSlider.setBackgroundColor(context.getETColor(R.color.gray))
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion)
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
            mDemoSlider.setDuration(10000)
            // Called for any number of images, so pages change only by swiping; the duration above
            // matters only if cycling is restarted.
            mDemoSlider.stopAutoCycle()
            // For 0 or 1 image the indicator is hidden and the cover takes over taps.
            if (keys.size < 2) {
                mDemoSlider.stopAutoCycle()
                mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible)
                //Coverím promačnutelné pozadí
                val cover = convertView!!.findViewById<View>(R.id.cover)
                cover.visibility = View.VISIBLE
                val coverTouchListener = SliderCover(defSliderView)
                cover.setOnTouchListener(coverTouchListener)
                cover.setOnClickListener(coverTouchListener)
            }

            val zoom = convertView!!.findViewById<ImageView>(R.id.zoom)
            // Hidden regardless of showBlackBar.
            zoom.visibility = View.GONE
        }
        return convertView!!
    }

    override fun getViewLayoutId(): Int = R.layout.widget_image_slider

    override fun onSliderClick(slider: BaseSliderView) {
    }

    override fun isRecycleView(): Boolean = false

    private inner class SliderCover(private val sliderView: BaseSliderView?) : View.OnTouchListener, View.OnClickListener {

        /**
         * Consumes every touch so the pager beneath gets none; ACTION_UP alone triggers
         * performClick and thus onClick.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                v.performClick()
            }
            return true
        }

        override fun onClick(v: View) {
            // Null when keys was empty, in which case the tap does nothing.
            if (sliderView != null) {
                this@ImageSliderWidget2.onSliderClick(sliderView)
            }
        }
    }

    class SliderImage @JvmOverloads constructor(var guid: String, var imagePath: String, var isPortrait: Boolean = false)

    companion object {
        val IMAGE_GUID_PARAM = "imageGuid"
        val TYPE_PRODUCT = 1
        val TYPE_TRACK = 2
    }

}
