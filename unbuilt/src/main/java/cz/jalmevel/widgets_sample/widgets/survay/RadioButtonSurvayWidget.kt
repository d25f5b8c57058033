/*
 * Binds a survey item that shows its choices as radio buttons under a title row that opens and
 * closes them. Each bind rebuilds the radio group from the element's choices and sets its
 * visibility from the expanded flag without animation. It then installs a click listener on the
 * title row that flips the flag and animates the group. The flag lives on the widget, not on the
 * holder, so a rebound view shows the state the item last had.
 */
package cz.jalmevel.widgets_sample.widgets.survay

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.collapse
import cz.jalmevel.et_kutils.expand
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.survay.SurvayBaseWidget

class RadioButtonSurvayWidget(index: Int): SurvayBaseWidget(index) {
    override val viewLayoutId: Int = R.layout.widget_radio_button_survay

    override fun bind(holder: MyDynamicWidget.DynamicViewHolder) {
        super.bind(holder)

        // The group is emptied first, so binding a recycled holder again shows only this item's
        // choices, one button each.
        holder.itemView.findViewById<RadioGroup>(R.id.radioGroup).removeAllViews()
        // When the element or its choices is null, the group stays empty.
        val choices = element?.choices
        if (choices != null) {
            for (choice in choices) {
                // Each choice gets one full-width button made with the group's context, in list
                // order. For example, choices of "Yes" and "No" give two buttons, "Yes" above
                // "No".
                val radioButton = RadioButton(holder.itemView.findViewById<RadioGroup>(R.id.radioGroup).context)
                radioButton.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                radioButton.text = choice
                holder.itemView.findViewById<RadioGroup>(R.id.radioGroup).addView(radioButton)
            }
        }

        //state
        if (expanded) {
            // The flag sets visibility directly here, so a recycled view matches the stored state
            // at once with no animation.
            holder.itemView.findViewById<RadioGroup>(R.id.radioGroup).apply {
                visibility = View.VISIBLE
            }
        } else {
            holder.itemView.findViewById<RadioGroup>(R.id.radioGroup).apply {
                visibility = View.GONE
            }
        }

        //listeners
        holder.itemView.findViewById<LinearLayout>(R.id.titleLinearLayout).setOnClickListener {
            // The flag is flipped before the branch, so the branch animates toward the new state.
            // Expand and collapse run only in response to a click.
            expanded = !expanded

            //state
            if (expanded) {
                holder.itemView.findViewById<RadioGroup>(R.id.radioGroup).apply {
                    expand()
                }
            } else {
                holder.itemView.findViewById<RadioGroup>(R.id.radioGroup).apply {
                    collapse()
                }
            }
        }
    }

    override fun setResult(json: String) {
        TODO("not implemented")
    }
}
