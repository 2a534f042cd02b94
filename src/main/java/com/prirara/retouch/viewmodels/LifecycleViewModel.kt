package com.prirara.retouch.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver

/**
 * Base of the app's view models: an AndroidViewModel (built by the default factory with the
 * Application) that a screen can also add to its lifecycle as an observer.
 */
open class LifecycleViewModel(application: Application) : AndroidViewModel(application), LifecycleObserver
