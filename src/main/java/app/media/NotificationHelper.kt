/*
 * Posts one auto-cancelling notification with the default notification sound; tapping it fires the
 * given PendingIntent. The channel id is read from a string resource and also used as the channel
 * name. On Android O and later that channel is created before notify is called. Reusing a notifyId
 * replaces the earlier notification.
 */
package app.media

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

object NotificationHelper {
    fun showNotification(context: Context, title: String, message: String, notifyId: Int, pendingIntent: PendingIntent) {
        val channelId = context.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From O on, a notification posted to a channel that does not exist is not shown. Creating
        // an existing channel again does not reset its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(notifyId, builder.build())
    }
}
