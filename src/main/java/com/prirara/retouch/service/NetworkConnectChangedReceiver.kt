package com.prirara.retouch.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.sysalor.common.util.NetworkUtil
import listener.NetworkChangeListener

/**
 * Receives ConnectivityManager.CONNECTIVITY_ACTION (registered at run time by its host) and tells
 * the listener whether a network is available now.
 */
class NetworkConnectChangedReceiver : BroadcastReceiver() {

    private var listener: NetworkChangeListener? = null

    fun registerNetworkChangeReceiver(listener: NetworkChangeListener) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != ConnectivityManager.CONNECTIVITY_ACTION) return
        listener?.onNetworkChanged(NetworkUtil.isNetWorkAvailable(context))
    }
}
