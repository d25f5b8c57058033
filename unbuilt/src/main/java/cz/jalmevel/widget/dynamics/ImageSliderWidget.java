/*
 * Builds an image carousel from a list of SliderImage entries using the daimajia SliderLayout,
 * with one page per image that carries the image guid in its bundle. The view is inflated and
 * filled on the first getView call and then cached, so every later call returns that same view.
 * With fewer than two images, auto-cycling and the page indicator are switched off, and a cover
 * view forwards taps to onSliderClick. showBlackBar picks captioned TextSliderView pages with a
 * zoom icon, or plain DefaultSliderView pages without one.
 */
package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import cz.jalmevel.utils.R;

import java.util.List;

public class ImageSliderWidget extends DynamicWidget<DynamicWidget.ViewHolder> implements BaseSliderView.OnSliderClickListener {
    public final static String IMAGE_GUID_PARAM = "imageGuid";

    protected Context context;
    /**
     * Kept by reference and read only during the first getView call.
     */
    protected List<SliderImage> keys;
    protected boolean showBlackBar;

    public ImageSliderWidget(long guid, Context context, List<SliderImage> keys) {
        super(guid);
        this.context = context;
        this.keys = keys;
        // This shorter constructor defaults to showing the black bar and the zoom icon.
        this.showBlackBar = true;
    }

    public ImageSliderWidget(long guid, Context context, List<SliderImage> keys, boolean showBlackBar) {
        super(guid);
        this.context = context;
        this.keys = keys;
        this.showBlackBar = showBlackBar;
    }

    /**
     * Once set, this view is returned unchanged, so changes to keys or showBlackBar after the
     * first getView call do not reach it.
     */
    private View convertView = null;
    @Override
    public View getView(Context context, LayoutInflater inflater) {
        if(convertView == null) {
            convertView = inflate(inflater);

            SliderLayout slider = (SliderLayout) convertView.findViewById(R.id.slider);
            // Ends up holding the last page added. For a single image that is its only page, which
            // the cover uses below. For an empty list it stays null.
            BaseSliderView lastView = null;
            for(SliderImage image : keys) {
                if(showBlackBar) {
                    lastView = new TextSliderView(context);
                }else{
                    lastView = new DefaultSliderView(context);
                }

                // The guid is stored under two keys, so a click handler can read it from the page
                // bundle under either one.
                lastView.getBundle().putString(IMAGE_GUID_PARAM, String.valueOf(image.guid));
                lastView.getBundle().putString("extra", String.valueOf(image.guid));

                // The CenterCrop set here is always replaced just below, according to isPortrait.
                lastView.description(null)
                        .image(image.imagePath)
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);

                if (image.isPortrait) {
                    lastView.setScaleType(BaseSliderView.ScaleType.CenterInside);
                }else{
                    lastView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                }

                // errorDisappear(false) keeps a page whose image fails to load and shows
                // placeholder_error instead.
                lastView.errorDisappear(false);
                lastView.error(R.drawable.placeholder_error);

                slider.addSlider(lastView);
            }

            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // The auto-cycle delay is 20000 ms, so pages turn every 20 seconds.
            slider.setDuration(20000);

            //pokud mame mene nez dva obrazky, disabluju slider a zobrazim cover, ktery preposila kliknuti na obrazek
            if (keys.size() < 2) {
                slider.stopAutoCycle();
                slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                View coverView = convertView.findViewById(R.id.cover);
                coverView.setVisibility(View.VISIBLE);

                // With an empty list, lastView is null, so the cover swallows taps without calling
                // onSliderClick.
                SliderCover sliderCover = new SliderCover(lastView);
                coverView.setOnTouchListener(sliderCover);
                coverView.setOnClickListener(sliderCover);

            }

            ImageView zoomView = (ImageView) convertView.findViewById(R.id.zoom);
            if (showBlackBar) {
                zoomView.setVisibility(View.VISIBLE);
            }else{
                zoomView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
    * Prekryti slideru, ktere preposila kliknuti do onSliderClick
    */
    private class SliderCover implements View.OnTouchListener, View.OnClickListener {
        private BaseSliderView sliderView;

        public SliderCover(BaseSliderView sliderView) {
            this.sliderView = sliderView;
        }

        @Override
        public void onClick(View v) {
            // The null check covers the empty-list case, where there is no page to report.
            if (null != sliderView) {
                onSliderClick(sliderView);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch is consumed, so the slider underneath never sees a swipe. Only ACTION_UP
            // turns into a click, and that runs onClick.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
            }
            return true;
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_image_slider;
    }

    @Override
    public boolean isRecycleView() {
        return false;
    }

    /**
     * The body is empty, so taps do nothing unless a subclass overrides this. The tapped page's
     * bundle holds the guid under IMAGE_GUID_PARAM.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    /**
     * isPortrait selects CenterInside, which fits the whole image inside the page. Otherwise
     * CenterCrop fills the page and crops the edges.
     */
    public static class SliderImage {
        public long guid;
        public String imagePath;
        public boolean isPortrait;

        /**
         * Images built with this constructor are treated as landscape and get CenterCrop.
         */
        public SliderImage(long guid, String url) {
            this.guid = guid;
            this.imagePath = url;
            this.isPortrait = false;
        }

        public SliderImage(long guid, String url, boolean isPortrait) {
            this.guid = guid;
            this.imagePath = url;
            this.isPortrait = isPortrait;
        }
    }
}
