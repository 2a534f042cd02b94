/*
 * Maps age-option indices to label resources and requested ages, and sends a bitmap to the AI
 * service's changeAge call. Indices 1 to 4 choose child, youth, middle and old, while any other
 * value falls back to the original label and age 10.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.AndroidViewModel

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.common.BaseContext
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.ChangeAgeBean
import com.sysalor.editor.repository.ChangeAgeRepository

import kotlin.math.min

class ChangeAgeViewModel(application: Application) : AndroidViewModel(application) {
    fun getAgeLists(): MutableList<ChangeAgeBean> = ChangeAgeRepository.getInstance().getAgeLists()

    fun getClickAgeName(type: Int?) =
        when (type) {
            0 -> R.string.anal_change_age_original
            1 -> R.string.anal_change_age_child
            2 -> R.string.anal_change_age_youth
            3 -> R.string.anal_change_age_middle
            4 -> R.string.anal_change_age_old
            else -> R.string.anal_change_age_original
        }

    /**
     * Index 0, null and unknown types all request 10, the same age as index 1.
     */
    fun getRequestAge(type: Int?): Int {
        return when (type) {
            1 -> 10
            2 -> 20
            3 -> 40
            4 -> 70
            else -> 10
        }
    }

    suspend fun getResultByType(
        originBitmap: Bitmap,
        age: Int
    ): AiServiceResultBean {
        return AIServiceLib.getEnergyService()
            .changeAge(
                if (originBitmap.width < 100 || originBitmap.height < 100) {
                    val scale = 200f / min(originBitmap.width, originBitmap.height)
                    BitmapUtil.scaleBitmap(originBitmap, scale, scale)
                } else {
                    originBitmap
                },
                age, AiServiceOptions(
                    BaseContext.instance.isVip(),
                    "改年龄_成功率_图片上传",
                    "改年龄_成功率_图片上传成功",
                    "改年龄_成功率_服务器完成",
                    "改年龄_成功率_成功",
                    "改年龄_成功率_超时退出",
                    "改年龄",
                    "改年龄_成功率_失败",
                    90000L
                )
            )
    }
}
