/*
 * Declares one call that clears the app's cache.
 */
package com.sysalor.component.service.cache

interface CacheService {
    fun clearCache()
}
