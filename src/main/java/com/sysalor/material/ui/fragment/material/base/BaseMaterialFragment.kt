/*
 * Gives subclasses a coroutine scope on the main dispatcher and an RxJava disposable container,
 * both tied to the fragment lifecycle. A new Job is made each time the view is created, just
 * before initViews runs. That Job is cancelled when the view is destroyed. In onDestroy the
 * disposables are disposed and the Job is cancelled again.
 */
package com.sysalor.material.ui.fragment.material.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseMaterialFragment : Fragment, CoroutineScope {
    val compositeDisposable = CompositeDisposable()

    constructor()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    private var job = Job()

    /**
     * This is read on each access, so coroutines launched after onViewCreated use the replacement
     * Job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()
        initViews()
    }

    abstract fun initViews()

    override fun onDestroyView() {
        super.onDestroyView()
        job.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        // 异常处理
        try {
            job.cancel()
        } catch (ignored: Exception) {
        }

    }

}
