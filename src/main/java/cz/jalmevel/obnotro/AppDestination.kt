/*
 * Sealed set of serializable destinations, where only GalleryDetail and WebPage carry arguments
 * and the rest are singletons.
 */
package cz.jalmevel.obnotro

import kotlinx.serialization.Serializable

sealed interface AppDestination {
    @Serializable
    data object Dashboard : AppDestination

    @Serializable
    data class GalleryDetail(val index: Int) : AppDestination

    @Serializable
    data object Gallery : AppDestination

    /**
     * Only url is required because title defaults to null and isCamera to false.
     */
    @Serializable
    data class WebPage(
        val url: String,
        val title: String? = null,
        val isCamera: Boolean = false
    ) : AppDestination
}
