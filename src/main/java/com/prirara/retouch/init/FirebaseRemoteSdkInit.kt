/*
 * Logs the step and asks the app's FirebaseRemoteConfig wrapper to fetch the remote configuration.
 */
package com.prirara.retouch.init

import android.content.Context
import com.prirara.retouch.repository.firebase.FirebaseRemoteConfig
import timber.log.Timber

class FirebaseRemoteSdkInit : SdkInit {
    override fun init(context: Context) {
        Timber.tag("SDK Init").d("Firebase Remote Sdk 初始化")
        FirebaseRemoteConfig.getInstance().fetchConfig()
    }
}
