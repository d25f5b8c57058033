/*
 * Prefixes caller paths with one fixed composeResources directory, then reads the file's bytes in
 * a suspend call or returns its URI string; the nested objects declare no members.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package obnotro.composeapp.generated.resources

import java.net.URISyntaxException
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
    // Paths are resolved relative to this module's composeResources directory.
    public suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/obnotro.composeapp.generated.resources/$path")

    /**
     * Uses the same prefix as readBytes, so both calls address one file.
     */
    @Throws(URISyntaxException::class)
    public fun getUri(path: String): String = getResourceUri("composeResources/obnotro.composeapp.generated.resources/$path")

    public object drawable

    public object string

    public object plurals

    public object array

    public object font
}
