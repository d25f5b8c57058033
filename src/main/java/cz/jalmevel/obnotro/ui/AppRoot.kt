/*
 * Shows the app's main screen under a full-screen white splash overlay that plays a short timed
 * intro and then fades away. AppRoot composes App first and stacks an AnimatedVisibility on top,
 * then hides it after a fixed delay. SplashLogo fades in and spins a logo, then fades in a text
 * image. Both read the timing constants at the end, and SplashStartDelayMs is counted in both.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cz.jalmevel.obnotro.App
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.obnotro_text

@Composable
fun AppRoot() {
    // rememberSaveable keeps the flag across recreation, so once the splash is dismissed it stays
    // hidden instead of replaying.
    var splashVisible by rememberSaveable { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        // The splash hides 1380 + 90 = 1470 ms after first composition. The logo starts at 90 ms
        // and finishes spinning at 910 ms, leaving about 560 ms of still display before the 260 ms
        // exit.
        delay(SplashHoldMs + SplashStartDelayMs)
        splashVisible = false
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        // App is composed first so the overlay draws over it while it loads underneath.
        App()

        AnimatedVisibility(
            visible = splashVisible,
            exit = fadeOut(tween(SplashExitMs)) + scaleOut(tween(SplashExitMs), targetScale = 1.03f),
            content = AppRootLambdas.splashContent,
        )
    }
}

@Composable
internal fun SplashLogo(resource: DrawableResource) {
    // Both flags start false so each animation runs from 0 to its target once they flip. After a
    // restore they are already true, so the animations start at their end values.
    var logoVisible by rememberSaveable { mutableStateOf(false) }
    var textVisible by rememberSaveable { mutableStateOf(false) }

    val logoAlpha by animateFloatAsState(
        targetValue = if (logoVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = "splashLogoAlpha",
    )
    // Going from 0 to 360 makes exactly one full turn, so the logo ends upright.
    val logoRotation by animateFloatAsState(
        targetValue = if (logoVisible) 360f else 0f,
        animationSpec = tween(durationMillis = SplashLogoRotationMs, easing = FastOutSlowInEasing),
        label = "splashLogoRotation",
    )
    val textAlpha by animateFloatAsState(
        targetValue = if (textVisible) 1f else 0f,
        animationSpec = tween(durationMillis = SplashTextFadeInMs, easing = FastOutSlowInEasing),
        label = "splashTextAlpha",
    )

    LaunchedEffect(Unit) {
        delay(SplashStartDelayMs)
        logoVisible = true
        // The text starts fading 220 ms after the logo, that is 310 ms from start, and is fully
        // shown at 650 ms.
        delay(220L)
        textVisible = true
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        Image(
            painter = painterResource(resource),
            contentDescription = null,
            modifier =
                Modifier
                    .size(200.dp)
                    .rotate(logoRotation)
                    .alpha(logoAlpha)
                    .align(Alignment.Center),
        )

        Image(
            painter = painterResource(Res.drawable.obnotro_text),
            contentDescription = null,
            modifier =
                Modifier
                    .width(SplashTextWidth)
                    .alpha(textAlpha)
                    .padding(top = 180.dp)
                    .align(Alignment.Center),
        )
    }
}

private val SplashLogoSize = 244.dp
private val SplashTextWidth = 290.dp
private val SplashSpacing = 4.dp

private const val SplashStartDelayMs = 90L
private const val SplashLogoRotationMs = 820
private const val SplashTextFadeInMs = 340
/**
 * This is measured from the logo's start, since AppRoot adds SplashStartDelayMs to it.
 */
private const val SplashHoldMs = 1_380L
private const val SplashExitMs = 260
