/*
 * Reports the platform name as "Android" followed by the device's SDK level, e.g. "Android 34".
 */
package cz.jalmevel.obnotro

import android.os.Build

internal class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
