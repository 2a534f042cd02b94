/*
 * Base screen for the material pages: it ties a coroutine scope and an Rx disposable bag to the
 * activity lifecycle and reports page analytics. attachBaseContext lets the language listener swap
 * the context. onCreate creates the job, reports app start and applies the language, then calls
 * initLayout before init. onResume and onPause report page start and end, and onDestroy disposes
 * subscriptions and cancels the job.
 */
package com.sysalor.material.ui.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.sysalor.material.MaterialManager
import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseMaterialActivity : AppCompatActivity(), CoroutineScope {
    val compositeDisposable = CompositeDisposable()
    /**
     * Assigned in onCreate, so reading coroutineContext before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var job: Job

    override fun attachBaseContext(newBase: Context?) {
        if (newBase == null) {
            super.attachBaseContext(newBase)
        } else {
            // With no listener, or when the listener returns null, the original context is
            // attached unchanged.
            val attachBaseContext = MaterialManager.getInstance().languageChangeListener?.attachBaseContext(newBase)
            if (attachBaseContext == null) {
                super.attachBaseContext(newBase)
            } else {
                super.attachBaseContext(attachBaseContext)
            }
        }
    }

    /**
     * Coroutines launched in this scope run on the main thread and are cancelled together when
     * onDestroy cancels the job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    abstract fun initLayout()

    abstract fun init()

    abstract fun getPageNameRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before initLayout and init so that subclasses can launch coroutines from them.
        job = Job()
        MaterialManager.getInstance().analytics?.onAppStart(this)
        MaterialManager.getInstance().languageChangeListener?.changeAppContext(this)
        // The layout is set before init so that init can look up views.
        initLayout()
        init()
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        job.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Zero means the page has no name, so page analytics are skipped.
        if (getPageNameRes() != 0) {
            // Any exception from the resource lookup or the analytics call is swallowed, so
            // pausing carries on.
            try {
                Log.e("页面暂停", getString(getPageNameRes()))
                MaterialManager.getInstance().analytics?.onPageEnd(this, getString(getPageNameRes()))
            } catch (e: Exception) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (getPageNameRes() != 0) {
            try {
                Log.e("页面启动", getString(getPageNameRes()))
                MaterialManager.getInstance().analytics?.onPageStart(this, getString(getPageNameRes()))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    open fun createDetailFragment(materialPackageBean: MaterialPackageBean): Fragment? {
        return null
    }
}
