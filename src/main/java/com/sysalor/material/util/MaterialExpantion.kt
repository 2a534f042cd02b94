/*
 * Extension helpers that classify material package and database beans by their adLock code and
 * category. The file also parses JSON strings with Gson.
 */
package com.sysalor.material.util

import android.text.TextUtils
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.google.gson.Gson

/**
 * Parses the receiver as JSON into R, using a new Gson instance and the reified class.
 */
inline fun <reified R> String.toGson(block: () -> R): R {
    return Gson().fromJson(this, R::class.java)
}

/**
 * adLock values 9, 4, 1 and 2 count as VIP. The same set is checked for MaterialDbBean below, so
 * both must change together.
 */
val MaterialPackageBean.isVipMaterial: Boolean
    get() {
        return this.adLock == 9 || this.adLock == 4 || this.adLock == 1 || this.adLock == 2
    }

val MaterialDbBean.isVipMaterial: Boolean
    get() {
        return this.adLock == 9 || this.adLock == 4 || this.adLock == 1 || this.adLock == 2
    }

/**
 * adLock 9 counts as both VIP and a 3D background.
 */
val MaterialPackageBean.is3DBackground: Boolean
    get() {
        return adLock == 8 || adLock == 9 || categoryId == MaterialCategory.B3D_BACKGROUND.categoryid
    }

/**
 * 素材是否是免费的，包括：
 * 1、普通素材
 * 2、素材设置了在线开关，并且在免费期内的素材
 */
fun MaterialDbBean.materialIsFree(): Boolean {
    // A null or empty freePeriodDate means the material is not free.
    if (TextUtils.isEmpty(freePeriodDate)) {
        return false
    }
    // "-1" means free with no end. Any other value is read as epoch milliseconds, so the material
    // is free before that moment, or whenever it is not VIP.
    return "-1" == freePeriodDate || System.currentTimeMillis() < freePeriodDate?.toLong() !! || !isVipMaterial
}
