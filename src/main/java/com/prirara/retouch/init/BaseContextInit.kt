/*
 * Initializes the shared BaseContext with the API base URL and a config block. The block marks the
 * app global, sets the app type and channel, restores the saved user id and attaches RetouchApi's
 * default params.
 */
package com.prirara.retouch.init

import android.content.Context
import com.sysalor.common.BaseContext
import com.sysalor.common.util.SPUtil
import com.prirara.retouch.api.RetouchApi
import timber.log.Timber

class BaseContextInit : SdkInit {
    override fun init(context: Context) {
        Timber.tag("SDK Init").d("BaseContext 初始化")
        BaseContext.getInstance().init(context, "https://api.example/") {
            isGlobal = true
            mAppType = 28
            mFlavorChannel = "googleplay"
            // A missing saved id becomes an empty string.
            userId = SPUtil.getSP("SP_USER_ID", "") ?: ""
            defaultParamsMap = RetouchApi.getDefaultParams()
        }

    }
}
