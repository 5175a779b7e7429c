/*
 * Receives Firebase Cloud Messaging pushes, logs them, and schedules an FCMJobService job when the
 * message carries data. A notification payload is turned into a local notification through
 * NotificationUtils, while onNewToken only logs the refresh.
 */
package com.ixdevia.base.framework.fcm

import android.util.Log

import com.ixdevia.base.framework.bluetooth.BleInteractionManager
import com.ixdevia.base.framework.dsUtils.NotificationUtils
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import ixdevia.desaypatterns.patterns.IxdeviaLog

class FCMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        IxdeviaLog.e("FCMessagingService RemoteMessage:${remoteMessage?.from}")
        IxdeviaLog.e("FCMessagingService data.size:${remoteMessage?.data!!.size}")
        // Any non-empty data map schedules one job, whatever the map contains.
        if (remoteMessage?.data!!.size > 0) {
            Log.i("FCMessagingService", "data:${remoteMessage.data}")
            scheduleJob()
        }
        if (remoteMessage?.notification != null && remoteMessage != null) {
            // The local notification is shown only when both body and title are present, and a
            // missing one of either skips it.
            remoteMessage.notification?.body?.let {
                remoteMessage.notification?.title?.let { it1 ->
                    IxdeviaLog.e("FCMessagingService message notification body：${remoteMessage?.notification?.body ?: null}")
                    IxdeviaLog.e("FCMessagingService message notification title：${remoteMessage?.notification?.title ?: null}")
                    // A title equal to "goal" also calls BleInteractionManager.setGreat() before
                    // the notification is posted.
                    if ("goal" == it1) {
                        BleInteractionManager.setGreat()
                    }
                    // The fixed id 111 means each new message replaces the previous notification
                    // rather than stacking beside it.
                    NotificationUtils.showNotification(this, it1, it, 111)
                }
            }
        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        IxdeviaLog.e("FCMessagingService token refreshed")
    }

    private fun scheduleJob() {
        // Each call builds its own dispatcher backed by Google Play services and schedules
        // FCMJobService under a fixed tag.
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(this))
        val myJob = dispatcher.newJobBuilder()
                .setService(FCMJobService::class.java)
                .setTag("my-job-tag")
                .build()
        dispatcher.schedule(myJob)
    }

    private fun handleNow() {
        IxdeviaLog.e("FCMessagingService Short lived task is done.")
    }
}
