package com.prirara.retouch.viewmodels.home

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prirara.retouch.App

/**
 * Watches the home screen's lifecycle and tells it when the user's VIP (signed-in subscription)
 * state changed while it was away, so that a pending external image is looked at again.
 */
class HomeMainViewModel : ViewModel(), DefaultLifecycleObserver {

    private val _loginStatus = MutableLiveData<Boolean?>()
    val loginStatus: LiveData<Boolean?> = _loginStatus

    private var lastVip: Boolean? = null

    override fun onResume(owner: LifecycleOwner) {
        val vip = App.getInstanceDelegate().isVip2()
        // The first resume only records the state; an emission means it changed since.
        if (lastVip != null && lastVip != vip) {
            _loginStatus.value = vip
        }
        lastVip = vip
    }
}
