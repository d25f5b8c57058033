/*
 * Shows a title as an underlined link button: createViewHolder finds the button in widget_link,
 * and each map call runs mapLink, which reads title and onClickListener at that moment.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.Button

import cz.jalmevel.obnotro.R
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

open class LinkWidget : NoIdDynamicWidget<LinkWidget.LinkViewHolder>() {

    override fun getViewLayoutId(): Int {
        return R.layout.widget_link;
    }

    var onClickListener: View.OnClickListener ?= null;
    var title: String = "";

    class LinkViewHolder : ViewHolder() {
        var button: Button? = null;
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: LinkViewHolder) {
        super.map(context, mapperContext, holder)

        mapLink(holder.button, context);
    }

    fun mapLink(button: Button?, context: Context?) {
        // The title is wrapped in u tags and parsed as HTML, so "Help" shows as underlined Help
        // and any markup inside the title is parsed too.
        val stringFormat = "<u>$title</u>";
        // The button must be non-null, or the non-null assertion throws.
        button!!.text = Html.fromHtml(stringFormat);
        button.setOnClickListener(onClickListener);
    }

    override fun createViewHolder(view: View?): LinkViewHolder {
        val holder = LinkViewHolder();
        holder.button = view!!.findViewById<View>(R.id.linkButton) as Button;
        return holder;
    }
}
