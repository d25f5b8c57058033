/*
 * Starts the content slide, content fade and mask slide as sibling coroutines in the receiver
 * scope, each lasting 320 ms.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Runs the three transition animations in parallel; returns the job of the last one.
internal fun CoroutineScope.startBrowserAnimations(
    contentOffsetFactor: Animatable<Float, AnimationVector1D>,
    contentTarget: Float,
    contentAlpha: Animatable<Float, AnimationVector1D>,
    maskOffsetFactor: Animatable<Float, AnimationVector1D>
): Job {
    // Each launch returns at once, so the three tweens start together rather than one after
    // another.
    launch {
        animateContentOffset(
            contentOffsetFactor = contentOffsetFactor,
            contentTarget = contentTarget
        )
    }
    launch {
        animateContentAlpha(contentAlpha = contentAlpha)
    }
    // Cancelling or joining this job affects only the mask slide, not its two siblings.
    return launch {
        animateMaskOffset(maskOffsetFactor = maskOffsetFactor)
    }
}
