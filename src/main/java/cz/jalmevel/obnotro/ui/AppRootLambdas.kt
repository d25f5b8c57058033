/*
 * Keeps the splash screen's content as a stored composable lambda on AnimatedVisibilityScope,
 * which draws SplashLogo with the generated splash vector drawable.
 */
package cz.jalmevel.obnotro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.splash_logo_vector

internal object AppRootLambdas {

	// Content of the splash screen's animated visibility block
	internal val splashContent: @Composable AnimatedVisibilityScope.() -> Unit = {
		SplashLogo(Res.drawable.splash_logo_vector)
	}
}
