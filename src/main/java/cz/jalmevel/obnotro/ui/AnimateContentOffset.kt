/*
 * Slides content by tweening its offset factor to a target the caller chooses.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateContentOffset(
    contentOffsetFactor: Animatable<Float, AnimationVector1D>,
    contentTarget: Float
) {
    // The tween starts from the animatable's current value, so an interrupted slide continues from
    // there.
    contentOffsetFactor.animateTo(
        targetValue = contentTarget,
        animationSpec = tween(durationMillis = 320)
    )
}
