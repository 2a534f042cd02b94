package com.sysalor.common.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Finishes the held activity when a broadcast with INTENT_ACTION_EXTERNAL arrives. If activity is
 * null, nothing happens.
 */
class ExternalReceiver(var activity: Activity?) : BroadcastReceiver() {

    companion object {
        const val INTENT_ACTION_EXTERNAL = "external_back_home"

        /**
         * 注册外部广播接收器
         */
        fun register(activity: Activity): ExternalReceiver {
            val externalReceiver = ExternalReceiver(activity)
            // The filter matches only INTENT_ACTION_EXTERNAL, so onReceive sees no other action.
            // The broadcast comes from this app only; from API 33 a receiver says so (required from 34).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(externalReceiver, IntentFilter(INTENT_ACTION_EXTERNAL), Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(externalReceiver, IntentFilter(INTENT_ACTION_EXTERNAL))
            }
            return externalReceiver
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            INTENT_ACTION_EXTERNAL -> {
                activity?.finish()
            }
        }
    }
}
