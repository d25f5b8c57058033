/*
 * Fades content to fully transparent by tweening the given alpha animatable to zero.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateContentAlpha(contentAlpha: Animatable<Float, AnimationVector1D>) {
    // Suspends for 320 ms, or less if the calling coroutine is cancelled.
    contentAlpha.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 320)
    )
}
