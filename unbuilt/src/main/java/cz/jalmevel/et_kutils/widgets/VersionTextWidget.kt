/*
 * Shows a version label in the shared text layout and reports version details to an optional
 * callback when that area is clicked. Callers set the public properties first, then bind applies
 * them to the holder's views. The click listener reads versionName, versionCode and dbVersion when
 * the click happens, but the formatted date is fixed at bind time.
 */
package cz.jalmevel.et_kutils.widgets

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.support.annotation.ColorRes
import android.support.v7.content.res.AppCompatResources
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import cz.jalmevel.et_kutils.DisplayUtils
import cz.jalmevel.et_kutils.R
import cz.jalmevel.widget.dynamics.MyNoIdDynamicWidget
import kotlinx.android.synthetic.main.widget_text.view.*
import java.text.SimpleDateFormat
import java.util.Date

class VersionTextWidget : MyNoIdDynamicWidget<MyDynamicWidget.DynamicViewHolder>() {
    override val viewLayoutId: Int = R.layout.widget_text

    var gravity: Int = Gravity.CENTER
    var textSize: Float = 14f
    var versionName: String? = null
    var versionCode: Int? = null
    var dbVersion: Int? = null
    var buildDate: Date? = null
    var typeface: Typeface? = null
    @ColorRes
    var textColorRes: Int = R.color.white
    var textAllCaps = false
    @ColorRes
    var bgColorRes: Int = R.color.transparent
    var paddingLeft: Int = 0
    var paddingTop: Int = 0
    var paddingRight: Int = 0
    var paddingBottom: Int = 0
    var iVersionTextWidget: IVersionTextWidget? = null

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun bind(holder: MyDynamicWidget.DynamicViewHolder) {
        val context = holder.itemView.context
        holder.itemView.textView.gravity = gravity
        // The size is in dp, not sp, so the system font-scale setting does not enlarge this text.
        holder.itemView.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        // Only the version name is displayed; a null name leaves the label ending in ": ".
        holder.itemView.textView.text = "${context.getString(R.string.version)}: ${versionName ?: ""}"
        // A null typeface keeps whatever typeface the view already has.
        typeface?.run { holder.itemView.textView.typeface = this }
        holder.itemView.textView.setTextColor(AppCompatResources.getColorStateList(context, textColorRes))
        holder.itemView.textView.setAllCaps(textAllCaps)

        // Only the default colour of the resolved ColorStateList is used, so per-state colours are
        // ignored.
        holder.itemView.contentLinearLayout.setBackgroundColor(AppCompatResources.getColorStateList(context, bgColorRes).defaultColor)
        // The padding fields are in dp; each is converted to pixels and truncated by toInt.
        holder.itemView.contentLinearLayout.setPadding(
                DisplayUtils.dpToPx(context, paddingLeft).toInt(),
                DisplayUtils.dpToPx(context, paddingTop).toInt(),
                DisplayUtils.dpToPx(context, paddingRight).toInt(),
                DisplayUtils.dpToPx(context, paddingBottom).toInt())

        var date: String? = null
        // The day and month have no zero padding, and the device's default time zone applies.
        buildDate?.run { date = SimpleDateFormat("d.M.yyyy").format(this) }

        val clickListener = View.OnClickListener {
            iVersionTextWidget?.onVersionTextWidgetClick(
                    versionName,
                    versionCode,
                    dbVersion,
                    date
            )
        }

        // The whole content area is the click target; with no callback set, clicks do nothing.
        holder.itemView.contentLinearLayout.isClickable = true
        holder.itemView.contentLinearLayout.setOnClickListener(clickListener)
    }
}
