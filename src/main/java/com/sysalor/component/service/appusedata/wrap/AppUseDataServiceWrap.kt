/*
 * Passes app-use-data queries to a lazily loaded AppUseDataService. When none is loaded, the
 * Boolean queries return null and updateEnterShareTimeAndCount does nothing.
 */
package com.sysalor.component.service.appusedata.wrap

import com.sysalor.component.bean.dynamic.DynamicFaceBean
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.appusedata.AppUseDataService

object AppUseDataServiceWrap {
    val service by lazy { AutoServiceUtil.load(AppUseDataService::class.java) }

    fun needShowRatingDialog(): Boolean? = service?.needShowRatingDialog()

    fun reachToFixedNumber(): Boolean? = service?.reachToFixedNumber()


    /**
     * Falls back to a default-constructed DynamicFaceBean, so callers get a non-null config even
     * when no service is loaded.
     */
    suspend fun getDynamicConfig(): DynamicFaceBean = service?.getDynamicConfig() ?: DynamicFaceBean()

    fun updateEnterShareTimeAndCount() {
        service?.updateEnterShareTimeAndCount()
    }

    suspend fun animateMusicSwitch(): Boolean? = service?.animateMusicSwitch()

    suspend fun ratingSwitch(): Boolean? = service?.ratingSwitch()
}
