/*
 * Base activity that finishes itself when a broadcast with action "action_destroy" reaches it, so
 * one sendBroadcast call can close each open instance that registered. onCreate registers the
 * receiver and onDestroy unregisters it, both only when registerLifecycle returns true. Subclasses
 * override registerLifecycle to opt out.
 */
package com.sysalor.common.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class LifecycleActivity : AppCompatActivity() {

    private var destroyReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_destroy" -> {
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerLifecycle must give the same answer here and in onDestroy, or unregisterReceiver
        // meets a receiver that was never registered, or a registered one stays registered.
        if (registerLifecycle()) {
            val filter = IntentFilter()
            filter.addAction("action_destroy")
            // The broadcast comes from this app only; from API 33 a receiver says so (required from 34).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(destroyReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(destroyReceiver, filter)
            }
        }
    }

    override fun onDestroy() {
        destroyReceiver?.run {
            if (registerLifecycle()) {
                unregisterReceiver(this)
            }
            destroyReceiver = null
        }

        super.onDestroy()
    }

    open fun registerLifecycle(): Boolean {
        return true
    }

    fun sendBroadcast(action: String) {
        sendBroadcast(Intent(action))
    }
}
