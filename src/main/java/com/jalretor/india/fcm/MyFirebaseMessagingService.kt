/*
 * Handles incoming Firebase Cloud Messaging messages. onMessageReceived logs the sender and any
 * data payload, and passes only a notification payload's body string to sendNotification.
 * sendNotification turns that body into a system notification, and tapping it reopens
 * MainActivity.
 */
package com.jalretor.india.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalretor.india.MainActivity
import com.jalretor.india.R

class MyFirebaseMessagingService: FirebaseMessagingService() {
    companion object {
        private var TAG = "MyFirebaseMsgService"
    }
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Log.d(Companion.TAG, "From: " + remoteMessage!!.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            // The data payload is only logged here, and nothing else reads it.
            Log.d(Companion.TAG, "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            val noti = remoteMessage.notification
            Log.d(Companion.TAG, "Message Notification Body: " + noti!!.body)
            sendNotification(noti.body)
        }

    }

    private fun sendNotification(messageBody:String?) {
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are cleared, so the tap
        // returns to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this pending intent fire only once, and request code 0 is the same
        // for every message.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 , notificationBuilder.build())
    }
}
