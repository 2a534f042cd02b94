/*
 * Creates activities that apply the language service's context, report uncaught exceptions before
 * finishing, and forward pause, resume and destroy to the ad helpers. On creation a background
 * coroutine re-delivers the stored messaging token. onDestroy disposes compositeDisposable and
 * then nulls it, so subclasses must reach it with a safe call.
 */
package com.prirara.retouch.ui.base

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.ad.destroyAd
import com.sysalor.common.ad.pauseAd
import com.sysalor.common.ad.resumeAd
import com.sysalor.common.exception.UncaughtExceptionHandler
import com.sysalor.common.ui.activity.LifecycleActivity
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.crashlytics.wrap.CrashlyticsServiceWrap
import com.sysalor.component.service.language.wrap.LanguageServiceWrap
import com.prirara.retouch.service.firebase.wrap.FirebaseMessageServiceWrap
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BaseActivity : LifecycleActivity(), UncaughtExceptionHandler {
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            // The base context is swapped for the one the language service returns, so resources
            // resolve in the chosen language.
            super.attachBaseContext(LanguageServiceWrap.attachBaseContext(newBase))
        } else {
            super.attachBaseContext(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        handleException(t, e)
    }

    open fun handleException(t: Thread, e: Throwable) {
        // OutOfMemoryError is not uploaded, but every throwable still ends in finish(); an
        // override drops both steps unless it calls super.
        if (e !is OutOfMemoryError) {
            CrashlyticsServiceWrap.uploadException(e)
        }
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // lifecycleScope cancels this coroutine on destroy, so an activity destroyed within
            // the one-second delay skips the token call; a missing token is read as an empty
            // string.
            lifecycleScope.launch(Dispatchers.IO) {
                FirebaseMessageServiceWrap.onDeletedMessages()
                delay(1000)
                FirebaseMessageServiceWrap.onNewToken(SPUtil.getSP("sp_firebase_message_token", ""))
            }
        } catch (e: Throwable) {
        }

        LanguageServiceWrap.changeAppContext(this)
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        compositeDisposable = null
        destroyAd()
        super.onDestroy()
    }

    override fun onPause() {
        pauseAd()
        super.onPause()
    }

    override fun onResume() {
        resumeAd()
        super.onResume()
    }
}
