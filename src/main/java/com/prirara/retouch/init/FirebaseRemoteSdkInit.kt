package com.prirara.retouch.init

import android.content.Context
import com.prirara.retouch.repository.firebase.FirebaseRemoteConfig
import og.a_2

class FirebaseRemoteSdkInit : SdkInit {
    override fun init(context: Context) {
        a_2.f("SDK Init").b("Firebase Remote Sdk 初始化")
        // A remote config fetch is triggered every time this initializer runs.
        FirebaseRemoteConfig.getInstance().fetchConfig()
    }
}
