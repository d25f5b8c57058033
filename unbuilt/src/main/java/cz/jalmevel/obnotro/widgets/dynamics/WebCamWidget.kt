/*
 * Fills two webcam tiles of widget_web_cam, each with a title, a remote image loaded through
 * Picasso and a click listener on its container. createViewHolder looks up the six views once, and
 * map then copies this widget's public fields into them. The two tiles run through parallel code
 * that shares no state, so the fields ending in 1 only touch the views ending in 1, and likewise
 * for 2.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView

import com.daimajia.slider.library.ImageSliderPicassoFactory

import cz.jalmevel.obnotro.R
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

class WebCamWidget : NoIdDynamicWidget<WebCamWidget.WebCamViewHolder>() {

    @LayoutRes
    override fun getViewLayoutId() = R.layout.widget_web_cam

    /**
     * Listener for the whole first tile container; when it is null, map leaves the tile without a
     * listener.
     */
    var onClickLister1 : View.OnClickListener? = null
    /**
     * Remote image address for the first tile; a null or empty value skips the image load.
     */
    var imgUrl1: String? = null
    var title1 : String = ""

    var onClickLister2 : View.OnClickListener? = null
    var imgUrl2: String? = null
    var title2 : String = ""

    override fun map(context: Context?, mapperContext: MapperContext?, holder: WebCamViewHolder) {
        super.map(context, mapperContext, holder)

        holder.webCam1TitleTextView?.text = title1
        holder.webCam2TitleTextView?.text = title2

        // A null or empty URL starts no request, so the image view keeps whatever it displayed
        // last.
        imgUrl1?.takeIf { it.isNotEmpty() }?.let {
            // fit waits until the view is measured and sizes the image to it, centerCrop fills the
            // view and crops the overflow, and the black color shows until loading finishes.
            ImageSliderPicassoFactory.getPicasso(context)
                .load(imgUrl1)
                .fit()
                .centerCrop()
                .placeholder(R.color.black)
                .into(holder.webCam1ImageView)
        }

        // Same load as above for the second tile, guarded by the same non-empty check.
        imgUrl2?.takeIf { it.isNotEmpty() }?.let {
            ImageSliderPicassoFactory.getPicasso(context)
                .load(imgUrl2)
                .fit()
                .centerCrop()
                .placeholder(R.color.black)
                .into(holder.webCam2ImageView)
        }

        // The listener goes on the LinearLayout container rather than on the image view.
        holder.webCam1LinearLayout?.setOnClickListener(onClickLister1)
        holder.webCam2LinearLayout?.setOnClickListener(onClickLister2)
    }

    /**
     * view must be non-null: the first lookup's !! throws otherwise, and the later lookups rely on
     * the resulting smart cast.
     */
    override fun createViewHolder(view: View?): WebCamViewHolder {
        return WebCamViewHolder().apply {
            webCam1LinearLayout = view!!.findViewById(R.id.webCam1LinearLayout)
            webCam1ImageView = view.findViewById(R.id.webCam1ImageView)
            webCam1TitleTextView = view.findViewById(R.id.webCam1TitleTextView)

            webCam2LinearLayout = view.findViewById(R.id.webCam2LinearLayout)
            webCam2ImageView = view.findViewById(R.id.webCam2ImageView)
            webCam2TitleTextView = view.findViewById(R.id.webCam2TitleTextView)
        }
    }

    /**
     * View references are nullable; map uses safe calls, so any view not found in the layout is
     * skipped.
     */
    class WebCamViewHolder: ViewHolder() {
        var webCam1LinearLayout: LinearLayout? = null
        var webCam1ImageView: AppCompatImageView? = null
        var webCam1TitleTextView: TextView? = null

        var webCam2LinearLayout: LinearLayout? = null
        var webCam2ImageView: AppCompatImageView? = null
        var webCam2TitleTextView: TextView? = null
    }
}
