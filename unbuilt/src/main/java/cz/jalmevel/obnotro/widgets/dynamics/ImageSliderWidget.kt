/*
 * Builds one image-slider view, caches it, and returns the same instance on every later getView
 * call. On the first call it inflates the layout and adds one page per SliderImage, each storing
 * the image guid in its bundle and using this widget as click listener. It then sets the
 * transition, indicator and page duration. With fewer than two images it stops cycling, hides the
 * indicator and shows a cover whose SliderCover turns taps into clicks on the last page built.
 * showBlackBar picks TextSliderView or DefaultSliderView pages and shows or hides the zoom icon.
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

import cz.jalmevel.obnotro.R
import cz.jalmevel.widget.dynamics.DynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

/**
 * Widget slider obrázků
 */
class ImageSliderWidget(id: Long, protected var context: Context, protected var keys: List<SliderImage>, protected var showBlackBar: Boolean) :
        DynamicWidget<ViewHolder>(id), BaseSliderView.OnSliderClickListener {

    /**
     * Passed to setDuration only while the view is first built, so a change after the first
     * getView has no effect on the slider.
     */
    var slideTime: Long = 10000
    /**
     * Null until the first getView; once set, getView skips all setup and returns it.
     */
    private var convertView: View? = null

    /**
     * Defaults showBlackBar to true, which gives TextSliderView pages and a visible zoom icon.
     */
    constructor(id: Long, context: Context, keys: List<SliderImage>) : this(id, context, keys, true)

    /**
     * mInflater must be non-null on the first call because of the !!; later calls never touch it.
     */
    override fun getView(context: Context?, mInflater: LayoutInflater?): View {
        if (convertView == null) {
            convertView = inflate(mInflater!!)
            // After the loop this holds the page for the last image; it stays null when keys is
            // empty.
            var textSliderView: BaseSliderView? = null
            val mDemoSlider = convertView!!.findViewById<SliderLayout>(R.id.slider)
            val viewPager = mDemoSlider.findViewById<InfiniteViewPager>(R.id.daimajia_slider_viewpager)
            viewPager.setOnPageChangeListener(object : ViewPagerEx.OnPageChangeListener {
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
            keys.forEach { image ->
                textSliderView = when {
                    showBlackBar -> TextSliderView(context)
                    else -> DefaultSliderView(context)
                }
                // Both bundle entries hold the same guid, so a clicked page can be traced back to
                // its SliderImage.
                textSliderView!!.bundle.putString("url", image.guid)
                textSliderView!!.bundle.putString("extra", image.guid)
                // The CenterCrop set in this chain is replaced by the orientation check below,
                // which decides the final scale type.
                textSliderView!!
                        .description(null)
                        .image(image.imagePath)
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this)

                // Portrait images use CenterInside so the whole picture fits; all other images
                // fill the page with CenterCrop.
                when {
                    image.isPortrait -> textSliderView!!.setScaleType(BaseSliderView.ScaleType.CenterInside)
                    else -> textSliderView!!.setScaleType(BaseSliderView.ScaleType.CenterCrop)
                }
                // A failed load keeps the page and shows placeholder_error instead of removing it.
                textSliderView!!.errorDisappear(false)
                textSliderView!!.error(R.drawable.placeholder_error)

                mDemoSlider.addSlider(textSliderView)
            }


            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion)
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
            mDemoSlider.setDuration(this.slideTime)
            // For 0 or 1 image, for example keys.size == 1, cycling stops, the indicator is hidden
            // and the cover is shown.
            if (keys.size < 2) {
                mDemoSlider.stopAutoCycle()
                mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible)
                //Coverím promačnutelné pozadí
                val cover = convertView!!.findViewById<View>(R.id.cover)
                cover.visibility = View.VISIBLE
                // With one image the cover targets the only page; with none it gets null, and
                // clicks are then ignored.
                val coverTouchListener = SliderCover(textSliderView)
                cover.setOnTouchListener(coverTouchListener)
                cover.setOnClickListener(coverTouchListener)
            }

            val zoom = convertView!!.findViewById<ImageView>(R.id.zoom)
            if (showBlackBar) {
                zoom.visibility = View.VISIBLE
            } else {
                zoom.visibility = View.GONE
            }
        }
        return convertView!!
    }

    override fun getViewLayoutId(): Int = R.layout.widget_image_slider

    override fun onSliderClick(slider: BaseSliderView) {
    }

    override fun isRecycleView(): Boolean = false

    private inner class SliderCover(private val sliderView: BaseSliderView?) : View.OnTouchListener, View.OnClickListener {

        /**
         * Returning true consumes every touch, so the pager under the cover gets none; only
         * ACTION_UP calls performClick, which runs onClick.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                v.performClick()
            }
            return true
        }

        override fun onClick(v: View) {
            if (sliderView != null) {
                this@ImageSliderWidget.onSliderClick(sliderView)
            }
        }
    }

    class SliderImage @JvmOverloads constructor(var guid: String, var imagePath: String, var isPortrait: Boolean = false)

    companion object {
        val IMAGE_GUID_PARAM = "imageGuid"
    }

}
