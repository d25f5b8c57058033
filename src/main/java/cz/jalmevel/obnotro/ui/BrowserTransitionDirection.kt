/*
 * Two enum values, Forward and Back, tell the direction of a browser transition.
 */
package cz.jalmevel.obnotro.ui

internal enum class BrowserTransitionDirection {
    Forward,
    Back,
}
