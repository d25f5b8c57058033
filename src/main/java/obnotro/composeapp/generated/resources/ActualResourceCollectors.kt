package obnotro.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Get the map of all drawable resources.
 */
@OptIn(InternalResourceApi::class)
val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
          // The map is filled once, on first access, because the delegate is lazy; later reads
          // return the same instance.
          val map = mutableMapOf<String, DrawableResource>()
          // Keys are bare resource names without the "drawable:" prefix, e.g. "ic_back".
          _collectCommonMainDrawable0Resources(map)
          map
      }

/**
 * Get the map of all string resources.
 */
val Res.allStringResources: Map<String, StringResource> by lazy { mutableMapOf() }
/**
 * Get the map of all string array resources.
 */
val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy { mutableMapOf() }
/**
 * Get the map of all plurals resources.
 */
val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy { mutableMapOf() }
/**
 * Get the map of all font resources.
 */
@OptIn(InternalResourceApi::class)
val Res.allFontResources: Map<String, FontResource> by lazy {
          // Built the same way as the drawable map, once and on first access.
          val map = mutableMapOf<String, FontResource>()
          // Keys are bare font names such as "montserrat_bold".
          _collectCommonMainFont0Resources(map)
          map
      }
