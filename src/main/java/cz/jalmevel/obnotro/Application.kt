/*
 * Sets up the application in two stages. attachBaseContext records this object as instance and
 * installs MultiDex. onCreate, after BaseApp setup, starts OneSignal and registers a handler that
 * opens MainActivity with the notification's title and body.
 */
package cz.jalmevel.obnotro

import android.content.Context
import android.content.Intent

import androidx.multidex.MultiDex

import com.onesignal.OneSignal

import cz.jalmevel.et_kutils.BaseApp
import cz.jalmevel.et_kutils.FlipperManager

open class Application : BaseApp() {

    companion object {
        lateinit var instance: android.app.Application
            private set
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        FlipperManager.init(this@Application)
        // attachBaseContext runs before onCreate, so this instance is assigned earlier than
        // BaseApp.instance.
        instance = this@Application

        MultiDex.install(this)

    }

    override fun onCreate() {
        super.onCreate()
        OneSignal.initWithContext(this)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")

        val notificationOpenedHandler = OneSignal.OSNotificationOpenedHandler { result ->
            val notification = result.notification

            System.out.println("xxxx opened")
            val intent = Intent(applicationContext, MainActivity::class.java)
            // NEW_TASK is required when starting an activity from a non-activity context.
            // REORDER_TO_FRONT brings a running MainActivity forward instead of stacking another.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("title", result.notification.title)
            intent.putExtra("message", notification.body)
            startActivity(intent)
        }
        OneSignal.setNotificationOpenedHandler(notificationOpenedHandler)


    }


}

/**
 * Reads this class's instance, not BaseApp.instance.
 */
val Any.appContext: Context
    get() = Application.instance.applicationContext
