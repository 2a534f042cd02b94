package com.prirara.retouch.service.remoteconfig

import com.google.auto.service.AutoService
import com.prirara.retouch.repository.firebase.FirebaseRemoteConfig
import remoteconfig.RemoteConfigService

/**
 * The app's remote config (server config cached in Room through FirebaseRemoteConfig): fetch
 * refreshes the cache in the background; the getters read the cache directly, so a fetched value
 * is active as soon as it is stored.
 */
@AutoService(RemoteConfigService::class)
class RemoteConfigServiceImpl : RemoteConfigService {
    override fun fetch() {
        FirebaseRemoteConfig.getInstance().fetchConfig()
    }

    override fun activate() {
    }
}
