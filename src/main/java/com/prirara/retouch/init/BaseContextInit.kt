package com.prirara.retouch.init

import android.content.Context
import com.sysalor.common.BaseContext
import com.sysalor.common.util.SPUtil
import com.prirara.retouch.api.RetouchApi
import og.a_2

class BaseContextInit : SdkInit {
    override fun init(context: Context) {
        a_2.f("SDK Init").b("BaseContext 初始化")
        BaseContext.getInstance().init(context, "https://api.example/") {
            global = true
            mAppType = 28
            mFlavorChannel = "googleplay"
            // Falls back to an empty string when nothing is stored, so userId is never null.
            userId = SPUtil.getSP("SP_USER_ID", "") ?: ""
            defaultParamsMap = RetouchApi.getDefaultParams()
        }

    }
}
