package com.prirara.retouch.repository.firebase

import bean.RemoteBean
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The app's remote config as the ad, pay and app-info code reads it: a non-suspend facade over
 * PixeLeapRemoteConfig (the server config cached in Room). Getters read the cache on the IO
 * dispatcher, so they also work from the main thread.
 */
class FirebaseRemoteConfig private constructor() {

    companion object {
        @JvmStatic
        @get:JvmName("instanceHolder")
        val instance: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }

    fun getString(key: String, defaultValue: String = ""): String = runBlocking(Dispatchers.IO) {
        PixeLeapRemoteConfig.getInstance().getString(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long =
        getString(key, defaultValue.toString()).toLongOrNull() ?: defaultValue

    /** Refreshes the cache in the background (at most once an hour). */
    fun fetchConfig() {
        GlobalScope.launch(Dispatchers.IO) {
            PixeLeapRemoteConfig.getInstance().fetch()
        }
    }

    /** Fetches the config from the server now. */
    suspend fun fetchRemoteConfig(): List<RemoteBean> = PixeLeapRemoteConfig.getInstance().getRemoteConfigs()
}
