/*
 * Supplies the Android Platform implementation through a factory function.
 */
package cz.jalmevel.obnotro

fun getPlatform(): Platform = AndroidPlatform()
