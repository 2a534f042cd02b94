/*
 * Hands cache clearing to a CacheService loaded lazily on first use. If none loads, clearCache
 * does nothing.
 */
package com.sysalor.component.service.cache.wrap

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.cache.CacheService

object CacheServiceWrap {
    val service by lazy { AutoServiceUtil.load(CacheService::class.java) }

    fun clearCache() {
        service?.clearCache()
    }
}
