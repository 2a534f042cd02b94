/*
 * Routes each image-processing request to a Volcano engine repository, handing over a bitmap and a
 * set of tracking options. Every public function builds a multipart object from the bitmap and
 * those options, then passes that object and the same options instance to the repository's
 * startVolcanoService. The result is returned as an AiServiceResultBean. Three functions first
 * shrink large inputs to fixed caps before building the multipart object. All but two functions
 * switch to Dispatchers.IO.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.multipart.volcano.ComicMultipartImpl
import com.sysalor.aiservice.repository.multipart.volcano.ConvertMultipartImpl
import com.sysalor.aiservice.repository.multipart.volcano.EmotionEditMultipartImpl
import com.sysalor.aiservice.repository.multipart.volcano.EnhanceMultipartImpl
import com.sysalor.aiservice.repository.multipart.volcano.GeneralSegmentMultipartImpl
import com.sysalor.aiservice.repository.multipart.volcano.ImageFlowMultipartImpl
import com.sysalor.aiservice.repository.multipart.volcano.OverResolutionMultipartImpl
import com.sysalor.aiservice.repository.multipart.volcano.SkySegmentMultipartImpl
import com.sysalor.aiservice.repository.multipart.volcano.TextOrcMultipartImpl
import com.sysalor.aiservice.repository.volcano.ImageEngineRepository
import com.sysalor.aiservice.repository.volcano.TextOcrEngineRepository
import com.sysalor.aiservice.util.AiServiceBitmapUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A stateless singleton, so callers invoke its functions directly and nothing is kept between
 * requests.
 */
object VolcanoService {
    /**
     * The default options are evaluated on each call, so isVip reflects AIServiceLib.isVip at call
     * time rather than when the object was loaded.
     */
    suspend fun volcEngineEmotion(
        bitmap: Bitmap,
        imgPerturbation: String,
        options: AiServiceOptions = AiServiceOptions(
            isVip = AIServiceLib.isVip,
            uploadEventName = "表情编辑图片上传",
            serverCompletedEventName = "表情编辑服务器完成",
            successEventName = "表情编辑成功"
        )
    ): AiServiceResultBean {
        // Unlike most functions here, this one is not wrapped in withContext(Dispatchers.IO), so
        // the repository call starts on whatever dispatcher the caller is using.
        return ImageEngineRepository
            .INSTANCE
            .startVolcanoService(options, EmotionEditMultipartImpl(bitmap, imgPerturbation, options))
    }

    /**
     * Passes the default options by name, setting only three event names, so the other
     * AiServiceOptions parameters keep their own defaults.
     */
    suspend fun volcEngineGeneralSegment(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            isVip = AIServiceLib.isVip,
            uploadEventName = "火山抠图上传",
            serverCompletedEventName = "火山抠图服务器成功",
            successEventName = "火山抠图成功"
        )
    ): AiServiceResultBean {
        // Runs on the IO dispatcher and returns the repository's result unchanged as the value of
        // withContext.
        return withContext(Dispatchers.IO) {
            ImageEngineRepository
                .INSTANCE
                .startVolcanoService(options, GeneralSegmentMultipartImpl(bitmap, options))
        }
    }

    /**
     * Passes the default options positionally, so the seven strings must stay in the order of the
     * AiServiceOptions constructor parameters after isVip.
     */
    suspend fun volcEngineConvert(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "老照片修复_成功率_图片上传",
            "老照片修复_成功率_图片上传成功",
            "老照片修复_成功率_服务器完成",
            "老照片修复_成功率_成功",
            "老照片修复_成功率_超时退出",
            "老照片修复",
            "老照片修复_成功率_失败"
        )
    ): AiServiceResultBean {
        return withContext(Dispatchers.IO) {
            // Scales only when a side is strictly over 2000. For example, 3000x1500 is scaled
            // because its width exceeds the cap, while 2000x2000 is passed through as is. The
            // scaled copy, not the original, goes into the multipart object.
            val bitmapTmp = when {
                bitmap.width > 2000 || bitmap.height > 2000 ->
                    AiServiceBitmapUtil.scaleBitmap(bitmap, 2000, 2000)
                else -> bitmap
            }
            ImageEngineRepository
                .INSTANCE
                .startVolcanoService(options, ConvertMultipartImpl(bitmapTmp, options))
        }
    }

    suspend fun volcEngineEnhance(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            isVip = AIServiceLib.isVip,
            uploadEventName = "图像增强图片上传",
            serverCompletedEventName = "图像增强服务器完成",
            successEventName = "图像增强成功"
        )
    ): AiServiceResultBean {
        return withContext(Dispatchers.IO) {
            ImageEngineRepository
                .INSTANCE
                .startVolcanoService(options, EnhanceMultipartImpl(bitmap, options))
        }
    }

    /**
     * Its options use the same seven-string positional layout as volcEngineConvert.
     */
    suspend fun volcEngineComic(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "漫画脸_成功率_图片上传",
            "漫画脸_成功率_图片上传成功",
            "漫画脸_成功率_服务器完成",
            "漫画脸_成功率_成功",
            "漫画脸_成功率_超时退出",
            "漫画脸",
            "漫画脸_成功率_失败"
        )
    ): AiServiceResultBean {
        // There is no IO dispatcher switch here, so the call runs in the caller's context, as in
        // volcEngineEmotion.
        return ImageEngineRepository
            .INSTANCE
            .startVolcanoService(options, ComicMultipartImpl(bitmap, options))
    }

    suspend fun volcEngineTextOcr(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            isVip = AIServiceLib.isVip,
            uploadEventName = "文字识别图片上传",
            serverCompletedEventName = "文字识别服务器完成",
            successEventName = "文字识别成功"
        )
    ): AiServiceResultBean {
        return withContext(Dispatchers.IO) {
            // OCR requests go through TextOcrEngineRepository rather than ImageEngineRepository.
            TextOcrEngineRepository
                .INSTANCE
                .startVolcanoService(options, TextOrcMultipartImpl(bitmap, options))
        }
    }

    suspend fun volcEngineSkySegment(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            isVip = AIServiceLib.isVip,
            uploadEventName = "换天空图片上传",
            serverCompletedEventName = "换天空服务器完成",
            successEventName = "换天空成功"
        )
    ): AiServiceResultBean {
        return withContext(Dispatchers.IO) {
            // Sky segmentation is also sent through TextOcrEngineRepository, paired with
            // SkySegmentMultipartImpl.
            TextOcrEngineRepository
                .INSTANCE
                .startVolcanoService(options, SkySegmentMultipartImpl(bitmap, options))
        }
    }

    suspend fun volcEngineImageFlow(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "图片变动图_成功率_图片上传",
            "图片变动图_成功率_图片上传成功",
            "图片变动图_成功率_服务器完成",
            "图片变动图_成功率_成功",
            "图片变动图_成功率_超时退出",
            "图片变动图",
            "图片变动图_成功率_失败"
        )
    ): AiServiceResultBean {
        return withContext(Dispatchers.IO) {
            // This applies the same 2000-pixel cap as volcEngineConvert. An image of 1999x2500 is
            // scaled because its height exceeds 2000.
            val bitmapTmp = when {
                bitmap.width > 2000 || bitmap.height > 2000 ->
                    AiServiceBitmapUtil.scaleBitmap(bitmap, 2000, 2000)
                else -> bitmap
            }
            ImageEngineRepository
                .INSTANCE
                .startVolcanoService(options, ImageFlowMultipartImpl(bitmapTmp, options))
        }
    }

    suspend fun volcEngineOverResolution(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            isVip = AIServiceLib.isVip,
            uploadEventName = "图片变高清图片上传",
            serverCompletedEventName = "图片变高清服务器完成",
            successEventName = "图片变高清成功"
        )
    ): AiServiceResultBean {
        return withContext(Dispatchers.IO) {
            val bitmapTmp = when {
                // The cap here is 1000 rather than 2000. For example, 1200x800 is scaled because
                // its width exceeds 1000, and 1000x1000 is left unchanged.
                bitmap.width > 1000 || bitmap.height > 1000 ->
                    AiServiceBitmapUtil.scaleBitmap(bitmap, 1000, 1000)
                else -> bitmap
            }
            // The multipart object receives the possibly scaled bitmap, so the size that is sent
            // is at most the cap on any side that was over it.
            ImageEngineRepository
                .INSTANCE
                .startVolcanoService(options, OverResolutionMultipartImpl(bitmapTmp, options))
        }
    }

}
