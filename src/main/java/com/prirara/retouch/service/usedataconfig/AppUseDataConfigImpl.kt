/*
 * Connects the app-use-data service to remote config and the share usage tracker. The face
 * animation list and two feature switches are read from remote config. Rating prompt checks and
 * share-entry recording are handed straight to the tracker.
 */
package com.prirara.retouch.service.usedataconfig

import com.sysalor.component.bean.dynamic.DynamicFaceBean
import com.sysalor.component.service.appusedata.AppUseDataService
import com.google.auto.service.AutoService
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import share.usage.ShareUsageTracker

@AutoService(AppUseDataService::class)
class AppUseDataConfigImpl : AppUseDataService {

    /**
     * A null remote value falls back to a default-constructed bean, so callers never receive null.
     */
    override suspend fun getDynamicConfig(): DynamicFaceBean {
        return PixeLeapRemoteConfig.getInstance().getBeanData(
            "animatelist",
            DynamicFaceBean::class.java
        )
            ?: DynamicFaceBean()
    }

    override fun reachToFixedNumber(): Boolean {
        return ShareUsageTracker.isRatePromptDue()
    }

    override fun updateEnterShareTimeAndCount() {
        ShareUsageTracker.recordShow()
    }

    override fun needShowRatingDialog(): Boolean {
        return ShareUsageTracker.shouldShowRatePrompt()
    }

    /**
     * The audit switch defaults to true and the music switch to false when remote config gives no
     * value.
     */
    override suspend fun ratingSwitch() = PixeLeapRemoteConfig.getInstance()
        .getBoolean("Audit_switch", true)

    override suspend fun animateMusicSwitch() = PixeLeapRemoteConfig.getInstance()
        .getBoolean("animate_music_switch", false)
}
