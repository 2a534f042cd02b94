/*
 * Reports the Camera2 hardware support level of the first back-facing camera, or 0 when none is
 * found or any query throws.
 */
package com.sysalor.common.util

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.sysalor.common.BaseContext

object CameraUtil {

    /**
     * Camera2 兼容性检测
     * @return Int 后置摄像头的硬件支持级别，获取失败时为0
     */
    fun isSupportedHardware(): Int = try {
        val manager = (BaseContext.getInstance().getContext()
            .getSystemService(Context.CAMERA_SERVICE) as CameraManager)
        // Cameras are checked in cameraIdList order, and the first one whose LENS_FACING is BACK
        // is used.
        manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it)[CameraCharacteristics.LENS_FACING] ==
                    CameraCharacteristics.LENS_FACING_BACK
        }?.let {
            manager.getCameraCharacteristics(it)[CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL]
        } ?: 0
    } catch (t: Throwable) {
        // Catching Throwable turns any camera-service failure into 0.
        0
    }

}
