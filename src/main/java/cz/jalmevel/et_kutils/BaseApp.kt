/*
 * Keeps a static reference to the running application, set before initialize runs, so appContext
 * and subclass setup can use it.
 */
package cz.jalmevel.et_kutils

import android.app.Application
import android.content.Context

open class BaseApp : Application() {


    override fun onCreate() {
        super.onCreate()
        instance = this
        initialize()

    }

    open fun initialize() {
        FlipperManager.init(this)

    }

    companion object {
        lateinit var instance: BaseApp
    }
}

val appContext: Context
    get() = BaseApp.instance.applicationContext
