package cz.jalmevel.obnotro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import obnotro.composeapp.generated.resources.Res
import obnotro.composeapp.generated.resources.splash_logo_vector

/**
 * Holds the splash lambda as a single object-level value so the same instance is reused on every
 * recomposition instead of being rebuilt.
 */
internal object `ComposableSingletons$AppRootKt` {

	// Content of the splash screen's animated visibility block
	internal val `lambda$1518749470`: @Composable AnimatedVisibilityScope.() -> Unit = {
		SplashLogo(Res.drawable.splash_logo_vector)
	}
}
