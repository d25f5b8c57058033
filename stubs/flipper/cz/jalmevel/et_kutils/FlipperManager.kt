// STAND-IN for the app's FlipperManager: Flipper is a desktop debugging host that attaches to a
// running app; it can't be had here, so init only notes that no debugging host is attached.
package cz.jalmevel.et_kutils

import android.app.Application
import android.util.Log

object FlipperManager {
    fun init(application: Application) {
        Log.d("FlipperManager", "no Flipper debugging host for ${application.packageName}")
    }
}
