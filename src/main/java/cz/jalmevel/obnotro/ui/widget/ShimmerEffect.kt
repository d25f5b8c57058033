/*
 * Paints a moving diagonal gradient as the background of any modifier chain. It stays until the
 * element leaves composition, so callers swap in real content by no longer applying the modifier.
 */
package cz.jalmevel.obnotro.ui.widget

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.runtime.getValue
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * A light band sweeping across a grey placeholder, repeated until the content replaces it.
 */
fun Modifier.shimmerEffect(): Modifier = composed {
    // Progress runs linearly from -1 to 2 every 1200ms and then jumps back to -1. This lets the
    // band start fully off the left edge.
    val progress by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = -1f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(tween(1_200, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmerProgress",
    )
    // The band is 600px wide along the diagonal and follows progress. At progress -1 it spans x
    // from -600 to 0; at 2 it spans 1200 to 1800.
    background(
        Brush.linearGradient(
            colors = listOf(Color.LightGray, Color(0xFFF2F2F2), Color.LightGray),
            start = Offset(progress * 600f, 0f),
            end = Offset(progress * 600f + 600f, 600f),
        )
    )
}
