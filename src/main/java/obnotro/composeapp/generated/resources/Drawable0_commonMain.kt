/*
 * Declares one lazily built DrawableResource accessor per image file in the drawable folder, plus
 * a collector that registers all of them by name. Each accessor pairs an id of the form
 * "drawable:<name>" with a single ResourceItem whose path is MD followed by the file name. The
 * collector reads every accessor, which builds it on first use, and puts it into the caller's map.
 * Res.allDrawableResources calls the collector once, inside its own lazy block.
 */
@file:OptIn(InternalResourceApi::class)

package obnotro.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Shared path prefix for every drawable item below. The full path of ic_back, for example, is this
 * prefix followed by "drawable/ic_back.xml". Because it is private, it is separate from the
 * constant of the same name in the font file.
 */
private const val MD: String = "composeResources/obnotro.composeapp.generated.resources/"

/**
 * by lazy builds the DrawableResource on its first read and returns that same object afterwards,
 * and Kotlin's default lazy mode synchronizes that first read across threads. The empty qualifier
 * set gives the resource a single variant that is used in every configuration.
 */
internal val Res.drawable.ali: DrawableResource by lazy {
      DrawableResource("drawable:ali", setOf(
          ResourceItem(setOf(), "${MD}drawable/ali.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.cars_p: DrawableResource by lazy {
      DrawableResource("drawable:cars_p", setOf(
          ResourceItem(setOf(), "${MD}drawable/cars_p.xml", -1, -1),
        )
      )
    }

/**
 * The accessor name uses underscores, but the file on disk is compose-multiplatform.xml. The path
 * string, not the property name, decides which file is loaded.
 */
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
      DrawableResource("drawable:compose_multiplatform", setOf(
          ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_back: DrawableResource by lazy {
      DrawableResource("drawable:ic_back", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_back.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_button_email: DrawableResource by lazy {
      DrawableResource("drawable:ic_button_email", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_button_email.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_button_phone: DrawableResource by lazy {
      DrawableResource("drawable:ic_button_phone", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_button_phone.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_close: DrawableResource by lazy {
      DrawableResource("drawable:ic_close", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_close.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_fb_30x30: DrawableResource by lazy {
      DrawableResource("drawable:ic_fb_30x30", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_fb_30x30.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_hodiny: DrawableResource by lazy {
      DrawableResource("drawable:ic_hodiny", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_hodiny.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_navstevnici: DrawableResource by lazy {
      DrawableResource("drawable:ic_navstevnici", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_navstevnici.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_pin_30x30: DrawableResource by lazy {
      DrawableResource("drawable:ic_pin_30x30", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_pin_30x30.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_play_button: DrawableResource by lazy {
      DrawableResource("drawable:ic_play_button", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_play_button.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_rezervace: DrawableResource by lazy {
      DrawableResource("drawable:ic_rezervace", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_rezervace.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_vlnka: DrawableResource by lazy {
      DrawableResource("drawable:ic_vlnka", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_vlnka.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_voda: DrawableResource by lazy {
      DrawableResource("drawable:ic_voda", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_voda.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_vstupenky: DrawableResource by lazy {
      DrawableResource("drawable:ic_vstupenky", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_vstupenky.xml", -1, -1),
        )
      )
    }

internal val Res.drawable.ic_vzduch: DrawableResource by lazy {
      DrawableResource("drawable:ic_vzduch", setOf(
          ResourceItem(setOf(), "${MD}drawable/ic_vzduch.xml", -1, -1),
        )
      )
    }

/**
 * This item and the next three point at .png files rather than .xml, so the extension in each path
 * must match the real file.
 */
internal val Res.drawable.logo_bile: DrawableResource by lazy {
      DrawableResource("drawable:logo_bile", setOf(
          ResourceItem(setOf(), "${MD}drawable/logo_bile.png", -1, -1),
        )
      )
    }

internal val Res.drawable.obnotro_text: DrawableResource by lazy {
      DrawableResource("drawable:obnotro_text", setOf(
          ResourceItem(setOf(), "${MD}drawable/obnotro_text.png", -1, -1),
        )
      )
    }

internal val Res.drawable.obnotro_top_logo: DrawableResource by lazy {
      DrawableResource("drawable:obnotro_top_logo", setOf(
          ResourceItem(setOf(), "${MD}drawable/obnotro_top_logo.png", -1, -1),
        )
      )
    }

internal val Res.drawable.splash_logo: DrawableResource by lazy {
      DrawableResource("drawable:splash_logo", setOf(
          ResourceItem(setOf(), "${MD}drawable/splash_logo.png", -1, -1),
        )
      )
    }

internal val Res.drawable.splash_logo_vector: DrawableResource by lazy {
      DrawableResource("drawable:splash_logo_vector", setOf(
          ResourceItem(setOf(), "${MD}drawable/splash_logo_vector.xml", -1, -1),
        )
      )
    }

/**
 * Fills the caller's map with every drawable in this file, keyed by the bare accessor name, such
 * as "ic_back" without the "drawable:" prefix that the ids carry. Reading each accessor forces its
 * lazy initialization, so one call constructs all 22 resources. The annotation requires callers to
 * opt in, as the lazy block of allDrawableResources does.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("ali", Res.drawable.ali)
  map.put("cars_p", Res.drawable.cars_p)
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("ic_back", Res.drawable.ic_back)
  map.put("ic_button_email", Res.drawable.ic_button_email)
  map.put("ic_button_phone", Res.drawable.ic_button_phone)
  map.put("ic_close", Res.drawable.ic_close)
  map.put("ic_fb_30x30", Res.drawable.ic_fb_30x30)
  map.put("ic_hodiny", Res.drawable.ic_hodiny)
  map.put("ic_navstevnici", Res.drawable.ic_navstevnici)
  map.put("ic_pin_30x30", Res.drawable.ic_pin_30x30)
  map.put("ic_play_button", Res.drawable.ic_play_button)
  map.put("ic_rezervace", Res.drawable.ic_rezervace)
  map.put("ic_vlnka", Res.drawable.ic_vlnka)
  map.put("ic_voda", Res.drawable.ic_voda)
  map.put("ic_vstupenky", Res.drawable.ic_vstupenky)
  map.put("ic_vzduch", Res.drawable.ic_vzduch)
  map.put("logo_bile", Res.drawable.logo_bile)
  map.put("obnotro_text", Res.drawable.obnotro_text)
  map.put("obnotro_top_logo", Res.drawable.obnotro_top_logo)
  map.put("splash_logo", Res.drawable.splash_logo)
  // A drawable accessor added above without a matching put here can still be used directly, but it
  // is absent from allDrawableResources. put silently overwrites the earlier entry if two lines
  // share a key.
  map.put("splash_logo_vector", Res.drawable.splash_logo_vector)
}
