package cz.jalmevel.obnotro

import android.content.Context

/**
 * Extension on Any so every class can reach the context; throws if used before attachBaseContext.
 */
val Any.appContext: Context
    get() = Application.instance.applicationContext
