/*
 * Posts an ongoing, low-priority notification that opens MainActivity when tapped. On Android O
 * and later, showNotification first registers the "NOTIFICATION" channel through
 * createDfuNotificationChannel, because the builder posts to that channel id. The two methods must
 * keep the same id string, or the notification has no channel to appear in.
 */
package com.ixdevia.base.framework.dsUtils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat

import com.ixdevia.base.framework.R
import com.ixdevia.base.framework.ui.MainActivity

object NotificationUtils {

    fun showNotification(context: Context,
                         title: String,
                         content: String,
                         id: Int) {
        val CHANNEL_ID = "NOTIFICATION"
        // This runs on every call, and registering a channel id that already exists updates that
        // channel rather than adding a second one.
        if (android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.O){
            createDfuNotificationChannel(context)
        }

        //点击跳转到主界面
        val notificationIntent = Intent(context, MainActivity::class.java)
        // SINGLE_TOP reuses MainActivity when it is already at the top of the task instead of
        // starting another copy.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        val intent = PendingIntent.getActivity(context, 0, notificationIntent, 0)

        val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val mNotificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.desk_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setColor(android.graphics.Color.GRAY)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(intent)
                .setOngoing(true)
        val mAbortNotification = mNotificationBuilder.build()
        // This assignment overwrites the whole flag set produced by the builder, so
        // FLAG_AUTO_CANCEL becomes the only flag on the posted notification.
        mAbortNotification.flags = Notification.FLAG_AUTO_CANCEL
        // Posting with an id that is already shown replaces that notification instead of adding a
        // new one.
        notificationManager.notify(id, mAbortNotification)

    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createDfuNotificationChannel(context: Context) {
        //创建通知渠道
        val CHANNEL_ID = "NOTIFICATION"
        val notificationChannel = NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW)
        notificationChannel.description = "CHANNEL_ID"
        notificationChannel.setShowBadge(true)
        // Public visibility lets the full title and text show on the lock screen.
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        val mNotificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }
}
