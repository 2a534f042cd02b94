/*
 * Gives subclasses one CompositeDisposable that is disposed on ON_DESTROY, which fires only once
 * the view model is registered as an observer of a Lifecycle.
 */
package com.sysalor.editor.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.disposables.CompositeDisposable

abstract class BaseAndroidViewModel(application: Application) : AndroidViewModel(application), LifecycleObserver {
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The var is not reset, so anything added after this is disposed straight away.
        compositeDisposable.dispose()
    }
}
