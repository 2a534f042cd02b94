/*
 * Extension helpers that classify materials and packages by category and adLock code, pick a
 * callback by lock, and resolve color resources.
 */
package com.sysalor.editor.bean.material

import android.content.Context

import androidx.core.content.ContextCompat

import com.sysalor.editor.util.UrlUtil
import com.sysalor.material.util.MaterialCategory

fun MaterialDbBean.getPicName(): String {
    return UrlUtil.getUrlFileName(pic ?: "")
}

/**
 * True for the 3D category, or for the generic background category with adLock 8 or 9; && binds
 * tighter than ||, so the lock check only narrows the background case.
 */
fun MaterialDbBean.is3DBackground(): Boolean {
    return categoryId == MaterialCategory.B3D_BACKGROUND.categoryid ||
            (adLock == 8 || adLock == 9) && categoryId == MaterialCategory.Background.categoryid
}

fun MaterialPackageBean.is3DBackground(): Boolean {
    return categoryId == MaterialCategory.B3D_BACKGROUND.categoryid ||
            (adLock == 8 || adLock == 9) && categoryId == MaterialCategory.Background.categoryid
}

fun MaterialPackageBean.isHDBackground(): Boolean {
    return categoryId == MaterialCategory.HDBackground.categoryid ||
            (adLock == 3 || adLock == 4) && categoryId == MaterialCategory.Background.categoryid
}

//分类中显示Vip角标
fun MaterialDbBean.isVipMaterial(): Boolean {
    // Codes 1, 2, 4 and 9 count as VIP, while 3 and 8 do not.
    return (adLock == 9 || adLock == 4 || adLock == 1 || adLock == 2)
}

fun MaterialPackageBean.isVipMaterial(): Boolean {
    return (adLock == 9 || adLock == 4 || adLock == 1 || adLock == 2)
}

/**
 * 素材是否免费
 */
fun MaterialDbBean.materialIsFree(): Boolean {
    return true
}

/**
 * Only codes 1 and 2 pick a special callback; every other code, including 0 and -1, runs free.
 */
fun MaterialDbBean.showVipByAdLock(free: () -> Unit, showRewarded: () -> Unit, showVip: () -> Unit) {
    when (adLock) {
        1 -> showRewarded()
        2 -> showVip()
        else -> {
            free()
        }
    }
}

fun Int.toIntColor(context: Context): Int {
    return ContextCompat.getColor(context, this)
}
