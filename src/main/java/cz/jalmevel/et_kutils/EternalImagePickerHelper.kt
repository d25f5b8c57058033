/*
 * Reads content behind a Uri through the content resolver, either as raw bytes, as unwrapped
 * Base64 of those bytes, or as a display name that falls back to the last path segment.
 */
package cz.jalmevel.et_kutils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64

fun Uri.toBase64(context: Context): String? {
    return toByteArray(context)?.let {
        Base64.encodeToString(it, Base64.NO_WRAP)
    }
}

fun Uri.toByteArray(context: Context): ByteArray? {
    var array: ByteArray? = null
    // Any failure to open or read is printed and leaves the result null.
    try {
        context.contentResolver?.openInputStream(this)?.use {
            array = it.readBytes()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return array
}

fun Uri.getFileName(context: Context): String? {
    var result: String? = null
    if (scheme == "content") {
        context.contentResolver.query(this, null, null, null, null).use {
            if (it != null && it.moveToFirst()) {

                // Uses the first row's display name; an empty cursor falls through to the path.
                return it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            }
        }
    }
    val path: String? = path
    val cut: Int? = path?.lastIndexOf('/')
    // lastIndexOf gives -1 when there is no slash, so the whole path is kept; "/a/b.png" gives
    // "b.png".
    if (cut != null) {
        result = path?.substring(cut + 1)
    }
    return result
}
