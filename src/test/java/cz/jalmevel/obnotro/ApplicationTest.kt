/*
 * Under Robolectric, checks that the manifest's Application class registers itself in every
 * singleton slot and starts the OneSignal SDK. It also checks that opening a notification starts
 * MainActivity carrying the notification's texts, and that the ConfigUtils settings read back what
 * was written. Private SDK fields are reached by reflection because the test calls the registered
 * handler directly instead of receiving a real push.
 */
package cz.jalmevel.obnotro

import android.content.Intent
import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import cz.jalmevel.et_kutils.BaseApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The manifest's Application class, notifications, stored settings. */
@RunWith(RobolectricTestRunner::class)
class ApplicationTest {
    /**
     * Reads a private static field of OneSignal. The null receiver works only because the field is
     * static.
     */
    private fun oneSignal(field: String) =
        OneSignal::class.java.getDeclaredField(field).apply { isAccessible = true }.get(null)

    @Test fun startsOneSignalAndOpensNotificationsInMainActivity() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Application)
        assertSame(app, Application.instance)
        assertSame(app, BaseApp.instance)
        assertSame(app, appContext)
        // the SDK was started with the app's context (it refuses the placeholder app id's format)
        assertSame(app, oneSignal("appContext"))

        // The notification is built through its non-public constructor from a JSON payload. Its
        // title and alert are what the handler should forward.
        val notification = OSNotification::class.java.getDeclaredConstructor(JSONObject::class.java)
            .apply { isAccessible = true }
            .newInstance(JSONObject("""{ "title": "Bazén otevřen", "alert": "Dnes do 21:00", "custom": "{\"i\": \"n1\"}" }"""))
        (oneSignal("notificationOpenedHandler") as OneSignal.OSNotificationOpenedHandler).notificationOpened(
            OSNotificationOpenedResult(notification, OSNotificationAction(OSNotificationAction.ActionType.Opened, null))
        )
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // The flags are compared for exact equality, so any extra flag added by the handler would
        // fail this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.flags)
        assertEquals("Bazén otevřen", started.getStringExtra("title"))
        assertEquals("Dnes do 21:00", started.getStringExtra("message"))
    }

    /**
     * This relies on Robolectric giving each test a fresh application, so the rationale flag
     * starts out false here.
     */
    @Test fun storedSettings() {
        assertFalse(ConfigUtils.getRationaleDialogCanceled())
        ConfigUtils.setRationaleDialogCanceled()
        assertTrue(ConfigUtils.getRationaleDialogCanceled())

        // The stored dashboard is expected to have a default that already contains openingHours
        // before anything is written.
        assertTrue(ConfigUtils.dashboard.contains("\"openingHours\""))
        ConfigUtils.dashboard = "{\"hidden\": true}"
        // Two writes in a row check that the last one wins and is read back verbatim.
        ConfigUtils.dashboard = "{}"
        assertEquals("{}", ConfigUtils.dashboard)

        assertEquals("android.resource://cz.jalmevel.obnotro/drawable", ConfigUtils.imageRef)
    }
}
