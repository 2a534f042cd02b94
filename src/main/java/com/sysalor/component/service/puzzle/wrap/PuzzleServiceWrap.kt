/*
 * Exposes a lazily loaded PuzzleService and its background list, returning an empty string when no
 * service is loaded.
 */
package com.sysalor.component.service.puzzle.wrap

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.puzzle.PuzzleService

object PuzzleServiceWrap {

    private val service = lazy { AutoServiceUtil.load(PuzzleService::class.java) }

    fun getService() = service.value

    fun getBackgroundLists(): String {
        return getService()?.backgroundLists ?: ""
    }
}
