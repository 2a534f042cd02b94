package com.prirara.retouch.ui.fragment.home

import bean.RemoteBean
import com.sysalor.common.util.SPUtil
import com.prirara.retouch.App
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

// The two App members HomeFragment calls that App does not have (yet).

/**
 * The remote config as HomeFragment collects it: the server's when the cached copy is older than
 * an hour, else the cached one.
 */
internal fun App.getFirebaseConfigFlow(): Flow<List<RemoteBean>> =
    flow { emit(PixeLeapRemoteConfig.getInstance().fetch()) }.flowOn(Dispatchers.IO)

/** Keeps the number of free uses left as the home screen last saw it. */
internal fun App.setFreePlanCount(count: Int) = SPUtil.setSP("free_plan_count", count)
