package cz.jalmevel.et_kutils

import android.content.Context

/**
 * Throws if read before BaseApp.onCreate has assigned instance.
 */
val appContext: Context
    get() = BaseApp.instance.applicationContext
