/*
 * Checks that MyFirebaseMessagingService posts a notification only for a message carrying a
 * notification body, with that body as its text and a tap opening MainActivity, and that
 * MyFirebaseInstanceIDService logs the refreshed token under its tag.
 */
package com.jalretor.india.fcm

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.jalretor.india.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Every notification posted so far, read from the shadow NotificationManager.
     */
    private fun posted() = shadowOf(RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun messageWithBodyPostsNotificationOpeningMain() {
        val s = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // The third argument is the notification body; null means data only, so nothing may be
        // posted.
        s.onMessageReceived(RemoteMessage("sender", mapOf("k" to "v"), null))
        assertTrue(posted().isEmpty())
        s.onMessageReceived(RemoteMessage("sender", mapOf("k" to "v"), "body text"))
        // single() fails unless exactly one notification exists, so the earlier data-only message
        // must have added none.
        val n = posted().single()
        assertEquals("body text", shadowOf(n).contentText)
        // savedIntent is the Intent wrapped by the notification's PendingIntent.
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun tokenRefreshLogsToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService::class.java).create().get().onTokenRefresh()
        val t = FirebaseInstanceId.getInstance().token
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").any { it.msg == "Refreshed token: $t" })
    }
}
