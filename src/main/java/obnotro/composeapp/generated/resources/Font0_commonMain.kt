/*
 * Declares lazily built FontResource accessors for three .ttf files, plus a collector that puts
 * them into a map by name. Res.allFontResources calls the collector once, inside its own lazy
 * block.
 */
@file:OptIn(InternalResourceApi::class)

package obnotro.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/obnotro.composeapp.generated.resources/"

internal val Res.font.montserrat_bold: FontResource by lazy {
      FontResource("font:montserrat_bold", setOf(
          ResourceItem(setOf(), "${MD}font/montserrat_bold.ttf", -1, -1),
        )
      )
    }

internal val Res.font.montserrat_italic: FontResource by lazy {
      FontResource("font:montserrat_italic", setOf(
          ResourceItem(setOf(), "${MD}font/montserrat_italic.ttf", -1, -1),
        )
      )
    }

internal val Res.font.montserrat_regular: FontResource by lazy {
      FontResource("font:montserrat_regular", setOf(
          ResourceItem(setOf(), "${MD}font/montserrat_regular.ttf", -1, -1),
        )
      )
    }

@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("montserrat_bold", Res.font.montserrat_bold)
  map.put("montserrat_italic", Res.font.montserrat_italic)
  map.put("montserrat_regular", Res.font.montserrat_regular)
}
