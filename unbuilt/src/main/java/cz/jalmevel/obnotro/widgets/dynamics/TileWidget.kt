/*
 * Builds a widget from the widget_tile layout that holds two tiles, each with a title, an optional
 * image and its own click listener. createViewHolder looks up the six views once, and map then
 * writes titles, listeners and image visibility for both tiles. The holder fields are nullable and
 * are used only through safe calls, so any view missing from the layout is skipped instead of
 * causing a crash.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cz.jalmevel.obnotro.R
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

class TileWidget : NoIdDynamicWidget<TileWidget.TileViewHolder>() {

    var title1 = ""
    var subtitle1 = ""
    /**
     * A drawable resource ID; null hides the first tile's image.
     */
    var imgRes1: Int? = null

    var title2 = ""
    var subtitle2 = ""
    var imgRes2: Int? = null

    /**
     * Each listener goes to its own tile's layout; a null listener removes any listener left on a
     * reused view.
     */
    var onClickLister1: View.OnClickListener? = null
    var onClickLister2: View.OnClickListener? = null

    override fun getViewLayoutId(): Int {
        return R.layout.widget_tile
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: TileViewHolder) {
        super.map(context, mapperContext, holder)

        holder.tile1TitleTextView?.text = title1
        holder.tile2TitleTextView?.text = title2

        holder.tile1LinearLayout?.setOnClickListener(onClickLister1)
        holder.tile2LinearLayout?.setOnClickListener(onClickLister2)

        // Visibility is set on both branches, so a reused holder whose first tile showed an image
        // becomes GONE once imgRes1 is null.
        if (imgRes1 != null) {
            holder.tile1ImageView?.visibility = View.VISIBLE
            holder.tile1ImageView?.setImageResource(imgRes1!!)
        } else {
            holder.tile1ImageView?.visibility = View.GONE
        }

        if (imgRes2 != null) {
            holder.tile2ImageView?.visibility = View.VISIBLE
            holder.tile2ImageView?.setImageResource(imgRes2!!)
        } else {
            holder.tile2ImageView?.visibility = View.GONE
        }

    }

    /**
     * findViewById returns null for an ID the layout lacks, and the nullable fields accept it;
     * only a null view throws, through the !!.
     */
    override fun createViewHolder(view: View?): TileViewHolder {
        val holder = TileViewHolder()
        holder.tile1ImageView = view!!.findViewById(R.id.tile1ImageView)
        holder.tile2ImageView = view.findViewById(R.id.tile2ImageView)
        holder.tile1TitleTextView = view.findViewById(R.id.tile1TitleTextView)
        holder.tile2TitleTextView = view.findViewById(R.id.tile2TitleTextView)
        holder.tile1LinearLayout = view.findViewById(R.id.tile1LinearLayout)
        holder.tile2LinearLayout = view.findViewById(R.id.tile2LinearLayout)
        return holder
    }

    /**
     * These fields stay null until createViewHolder fills them.
     */
    class TileViewHolder : ViewHolder() {
        var tile1ImageView: AppCompatImageView? = null
        var tile2ImageView: AppCompatImageView? = null
        var tile1TitleTextView: TextView? = null
        var tile2TitleTextView: TextView? = null
        var tile1LinearLayout: LinearLayout? = null
        var tile2LinearLayout: LinearLayout? = null
    }
}
