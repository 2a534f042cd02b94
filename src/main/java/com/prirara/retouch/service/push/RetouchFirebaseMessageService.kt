/*
 * Handles Firebase Cloud Messaging events. A message with a notification payload becomes a system
 * notification whose tap opens RouterActivity, and a new registration token is saved locally and
 * uploaded. onMessageReceived hands the title, body and data map to showNotification, which gets
 * the tap intent from getPendingIntent2 and posts on a channel named by a string resource.
 * Data-only messages show nothing, because onMessageReceived returns when the notification payload
 * is null.
 */
package com.prirara.retouch.service.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.SPUtil
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.prirara.retouch.repositorys.firebase.FirebaseMessageRepository
import com.prirara.retouch.ui.activity.router.RouterActivity
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R

import logging.AppLogger

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RetouchFirebaseMessageService : FirebaseMessagingService() {
    fun getPendingIntent2(remoteMsgMap: MutableMap<String, String>?): PendingIntent {
        val intent: Intent = Intent(this, RouterActivity::class.java)
        // Copies the material extras only when the data map holds a non-empty custom_action;
        // otherwise it sets a fixed default action. A missing material_id or material_type key
        // becomes a null extra.
        if (remoteMsgMap != null && remoteMsgMap.size != 0 &&
            remoteMsgMap.containsKey("custom_action") && !TextUtils.isEmpty(
                remoteMsgMap["custom_action"]
            )
        ) {
            intent.putExtra(
                "custom_action", remoteMsgMap["custom_action"]
            )
            intent.putExtra(
                "material_id", remoteMsgMap["material_id"]
            )
            intent.putExtra(
                "material_type", remoteMsgMap["material_type"]
            )
            // String?.toBoolean() is true only for "true" in any letter case, so a missing key or
            // "1" gives false.
            intent.putExtra(
                "material_single", remoteMsgMap["material_single"].toBoolean()
            )
            // Records whether the app was in the foreground when the notification was built, not
            // when it is tapped.
            intent.putExtra(
                "is_running_foreground", AppUtil.isRunningForeground(this)
            )
        } else {
            intent.putExtra("custom_action", "打开应用")
            intent.putExtra("is_running_foreground", AppUtil.isRunningForeground(this))
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, each new notification replaces the extras
        // of this service's earlier pending intent. FLAG_ONE_SHOT lets the intent fire only once.
        // Android 12 and newer require an explicit mutability flag, here FLAG_IMMUTABLE.
        return PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun showNotification(
        title: String?,
        body: String?,
        remoteMsgMap: MutableMap<String, String>?
    ) {
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_logo_round)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(getPendingIntent2(remoteMsgMap))

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id also serves as its visible name. Creating a channel that already
            // exists leaves it unchanged, so this runs on every notification.
            val channel = NotificationChannel(
                channelId,
                channelId,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Because the id is fixed, each new notification replaces the one posted before it instead
        // of stacking.
        val notificationId = 0
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val notification = remoteMessage.notification ?: return
        val title = notification.title
        val body = notification.body
        val remoteMsgMap = remoteMessage.data
        showNotification(title, body, remoteMsgMap)
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        AppLogger.debug("消息推送 onNewToken:%s",s)
        // 保存新的token
        SPUtil.setSP("sp_firebase_message_token", s)
        // The token is saved before this starts. The upload then waits 2 seconds on GlobalScope's
        // default dispatcher and is not tied to the service's lifetime.
        GlobalScope.launch {
            delay(2000)
            FirebaseMessageRepository.getInstance().uploadPushToken(s)
        }
    }
}
