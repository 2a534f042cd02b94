package com.sysalor.component.service.appusedata

import com.sysalor.component.bean.dynamic.DynamicFaceBean

/**
 * Usage counters (share, rating prompt) and remote config; called through AppUseDataServiceWrap.
 */
interface AppUseDataService {
    fun needShowRatingDialog(): Boolean

    fun reachToFixedNumber(): Boolean

    suspend fun getDynamicConfig(): DynamicFaceBean

    fun updateEnterShareTimeAndCount()

    suspend fun animateMusicSwitch(): Boolean

    suspend fun ratingSwitch(): Boolean
}
