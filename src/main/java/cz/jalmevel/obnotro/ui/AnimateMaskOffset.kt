/*
 * Returns the mask offset factor to zero over a 320 ms tween.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateMaskOffset(maskOffsetFactor: Animatable<Float, AnimationVector1D>) {
    // Suspends the caller until the mask reaches zero or the coroutine is cancelled.
    maskOffsetFactor.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 320)
    )
}
