/*
 * Lazily loads one RemoteConfigService through AutoServiceUtil on first use; fetch and activate do
 * nothing if that load yields null.
 */
package com.prirara.retouch.service.remoteconfig.wrap

import com.sysalor.component.service.AutoServiceUtil

import remoteconfig.RemoteConfigService

object RemoteConfigServiceWrap {
    fun getService() = service

    /**
     * Renames the JVM getter so it does not clash with getService().
     */
    @get:JvmName("lazyService")
    private val service: RemoteConfigService? by lazy {
        AutoServiceUtil.load(RemoteConfigService::class.java)
    }

    fun fetch() {
        getService()?.fetch()
    }

    fun activate() {
        getService()?.activate()
    }
}
