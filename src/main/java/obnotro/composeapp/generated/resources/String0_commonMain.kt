/*
 * Declares string resources for the common source set. Each resource points to one byte range
 * inside a single values file under the composeResources directory.
 */
@file:OptIn(InternalResourceApi::class)

package obnotro.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every resource item in this file.
 */
private const val MD: String = "composeResources/obnotro.composeapp.generated.resources/"

/**
 * Offset and size select the line of the string in strings.commonMain.cvr.
 */
internal val Res.string.back: StringResource by lazy {
      // Built lazily on first read and then reused. The empty qualifier set means this single item
      // serves every configuration.
      StringResource("string:back", "back", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 20),
        )
      )
    }

internal val Res.string.payment: StringResource by lazy {
      StringResource("string:payment", "payment", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31, 23),
        )
      )
    }
