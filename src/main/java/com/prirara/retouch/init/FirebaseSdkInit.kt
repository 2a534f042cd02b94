/*
 * Brings up Firebase by initializing FirebaseApp on the application delegate rather than on the
 * passed context. It then requests the messaging token, tags Crashlytics with user-type and
 * language-country keys, and sends any unsent reports.
 */
package com.prirara.retouch.init

import android.content.Context
import com.sysalor.common.util.AppUtil
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.prirara.retouch.App
import timber.log.Timber

class FirebaseSdkInit : SdkInit {
    override fun init(context: Context) {
        Timber.tag("SDK Init").d("FirebaseSdkInit 初始化")
        FirebaseApp.initializeApp(App.instanceDelegate)
        FirebaseMessaging.getInstance().token.addOnSuccessListener { }
        FirebaseCrashlytics.getInstance().setCustomKey("用户类型", "正式")
        FirebaseCrashlytics.getInstance().setCustomKey("语言", AppUtil.getLanguageCountryUnderline(context))
        FirebaseCrashlytics.getInstance().sendUnsentReports()
    }
}
