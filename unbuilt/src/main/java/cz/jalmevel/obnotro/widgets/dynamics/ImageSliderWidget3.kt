/*
 * Builds an image carousel once and caches it, turning each SliderImage into a slide whose bundle
 * holds its guid and whose scale type depends on orientation. showBlackBar picks TextSliderView or
 * DefaultSliderView and also shows or hides the zoom icon. With fewer than two images, auto
 * cycling stops, the indicator is hidden and a cover view takes the touches, passing clicks to
 * onSliderClick with the last slide built. Slide clicks and cover clicks both end in
 * onSliderClick.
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
import com.daimajia.slider.library.SliderTypes.DefaultSliderView
import com.daimajia.slider.library.SliderTypes.TextSliderView
import com.daimajia.slider.library.Tricks.InfiniteViewPager
import com.daimajia.slider.library.Tricks.ViewPagerEx

import cz.jalmevel.utils.R
import cz.jalmevel.widget.dynamics.DynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

class ImageSliderWidget3(widgetId: Long, keys: List<SliderImage>, protected var showBlackBar: Boolean = true) :
    DynamicWidget<ViewHolder>(widgetId), BaseSliderView.OnSliderClickListener {

    /**
     * Cached root view: the build block runs only while this is null, so later getView calls
     * return the same view, and changes to keys, showBlackBar or slideTime after the first call
     * are not applied.
     */
    private var convertView: View? = null
    var slider: SliderLayout? = null
    /**
     * 1000 * 10 = 10000 ms, that is 10 s per slide; it is read only when the view is first built.
     */
    var slideTime: Long = 1000 * 10
    protected var keys = keys;

    override fun getView(context: Context?, mInflater: LayoutInflater?): View {
        if (convertView == null) {
            convertView = inflate(mInflater!!)
            slider = convertView!!.findViewById<View>(R.id.slider) as SliderLayout
            (slider?.findViewById<View>(com.daimajia.slider.library.R.id.daimajia_slider_viewpager) as InfiniteViewPager).setOnPageChangeListener(object :
                ViewPagerEx.OnPageChangeListener {
                // Each scroll step and scroll state change asks the runtime for a garbage
                // collection; a page selection does so twice.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    Runtime.getRuntime().gc()
                }

                override fun onPageScrollStateChanged(state: Int) {
                    Runtime.getRuntime().gc()
                }

                override fun onPageSelected(position: Int) {
                    Runtime.getRuntime().gc()
                    System.gc()
                }
            })
            // Declared outside the loop so that afterwards it holds the last slide added, or null
            // when keys is empty; the single-image cover is built from it.
            var slide: BaseSliderView? = null;
            for (key in keys) {
                slide = if (showBlackBar) TextSliderView(context) else DefaultSliderView(context)
                // The same guid is stored under both "url" and "extra".
                slide.bundle.putString("url", key.guid)

                slide.bundle.putString("extra", key.guid)

                // CenterCrop set here is replaced just below by the orientation check.
                slide.description(null).image(key.imagePath).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(this)

                // Portrait images use CenterInside so the whole image fits; others fill the frame
                // and are cropped.
                if (key.isPortrait) slide.setScaleType(BaseSliderView.ScaleType.CenterInside) else slide.setScaleType(BaseSliderView.ScaleType.CenterCrop)

                // With errorDisappear false the slide stays and shows placeholder_error if its
                // image fails to load.
                slide?.errorDisappear(false)
                slide?.error(R.drawable.placeholder_error)

                slider?.addSlider(slide)
            }

            slider?.setPresetTransformer(SliderLayout.Transformer.Accordion)
            slider?.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider?.setDuration(slideTime)

            // Taken for 0 or 1 images; with 0 the cover holds a null slide, so its clicks do
            // nothing.
            if (keys.size < 2) {
                slider?.stopAutoCycle()
                slider?.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible)
                convertView!!.findViewById<View>(R.id.cover).visibility = View.VISIBLE
                val cover = SliderCover(slide)
                convertView!!.findViewById<View>(R.id.cover)
                    .setOnTouchListener(cover)
                convertView!!.findViewById<View>(R.id.cover).setOnClickListener(cover)
            }
            if (showBlackBar)
                convertView!!.findViewById<ImageView>(R.id.zoom).visibility = View.VISIBLE
            else
                convertView!!.findViewById<ImageView>(R.id.zoom).visibility = View.GONE
        }
        return convertView!!
    }

    override fun getViewLayoutId(): Int {
        return R.layout.widget_image_slider
    }

    override fun isRecycleView(): Boolean {
        return false
    }

    override fun onRemove() {
        super.onRemove()
    }

    override fun onSliderClick(slider: BaseSliderView) {
        // Slide clicks are intentionally ignored.
    }

    companion object {
        val IMAGE_GUID_PARAM = "imageGuid"
    }

    /**
     * guid goes into the slide bundle, imagePath is the image loaded, and isPortrait picks the
     * scale type.
     */
    class SliderImage(var guid: String, var imagePath: String, var isPortrait: Boolean = false) {
    }

    private inner class SliderCover(private val sliderView: BaseSliderView?) : View.OnTouchListener, View.OnClickListener {
        override fun onClick(v: View) {
            if (sliderView != null) this@ImageSliderWidget3.onSliderClick(sliderView)
        }

        /**
         * Returns true for every event, so the cover consumes all touches; only ACTION_UP is
         * turned into a click, which then reaches onClick.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                v.performClick()
            }
            return true
        }
    }
}
