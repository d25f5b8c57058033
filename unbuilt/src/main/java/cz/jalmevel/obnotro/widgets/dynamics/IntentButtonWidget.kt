/*
 * Turns a button with a title and tinted left icon into a launcher: each click passes the fixed
 * intent and the clicked view's context to Intents.startSafe.
 */
package cz.jalmevel.obnotro.widgets.dynamics

import android.content.Intent
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import cz.jalmevel.util.Intents

class IntentButtonWidget(
    title: String,
    @DrawableRes
    leftIconResourceId: Int,
    @ColorRes
    leftIconColorRes: Int,
    val intent: Intent) :
    ButtonWidget(title, leftIconResourceId, leftIconColorRes) {

    override fun onClick(v: View) {
        Intents.startSafe(v.context, intent);
    }
}
