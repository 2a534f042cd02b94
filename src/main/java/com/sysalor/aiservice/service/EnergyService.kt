/*
 * Exposes image-processing requests (enhance, sky replacement, inpainting, dynamic face,
 * colorization, age change, cartoon, cutout) as functions that pick an endpoint path, wrap the
 * image in a multipart object and pass both, with the options, to
 * ImageEngineRepository.INSTANCE.startEnergyService, returning its AiServiceResultBean. Each
 * default AiServiceOptions is built anew on every call from AIServiceLib.isVip and fixed label
 * strings. Some functions check or shrink the input first: enhance returns an OTHER_ERROR result
 * for sides over 4096 without calling the repository, and dynamic face, color and age scale images
 * over 2000 down. Three non-suspend functions instead return RxJava Observables from separate
 * repositories. The object holds no state of its own.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.cartoon.ServiceCartoonRepository
import com.sysalor.aiservice.repository.cutout.ServiceCutoutRepository
import com.sysalor.aiservice.repository.multipart.energy.CartoonMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.ChangeAgeMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.ColorMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.CutoutMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.DynamicFaceMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.EnergyEnhanceFileMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.EnergyEnhanceMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.EnergyRemoveObjectMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.ReplaceSkyMultipartImpl
import com.sysalor.aiservice.repository.removeobj.RemoveObjectRepository
import com.sysalor.aiservice.repository.volcano.ImageEngineRepository
import com.sysalor.aiservice.util.AiServiceBitmapUtil

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateless singleton whose functions are called directly; the suspend ones must run inside a
 * coroutine.
 */
object EnergyService {
    /**
     * HD 超分
     */
    suspend fun energyEnhance(
        bitmap: Bitmap,
        handlerType: String,
        aiServiceOptions: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "艾麒超分图片上传",

            null,
            "艾麒超分服务器完成",

            "艾麒超分成功"
        )
    ): AiServiceResultBean =
        withContext(Dispatchers.IO) {
            // Each side is checked on its own and the bound is strict: 4096x4096 passes, while
            // 4097x100 is rejected.
            if (bitmap.width > 4096 || bitmap.height > 4096) {
                // An oversize image produces an error result instead of an exception and nothing
                // is uploaded, so callers must inspect errorCode.
                AiServiceResultBean(
                    errorCode = ErrorCode.OTHER_ERROR,
                    errorMessage = "width or height > 4096",
                )
            } else {
                // Runs inside the IO dispatcher switch above, whereas the other suspend functions
                // here call the repository on the caller's dispatcher.
                ImageEngineRepository.INSTANCE.startEnergyService(
                    url = "v3/increase",
                    options = aiServiceOptions,
                    multipart = EnergyEnhanceMultipartImpl(
                        bitmap = bitmap,
                        handlerType = handlerType,
                        options = aiServiceOptions,
                    ),
                )
            }
        }

    /**
     * HD 超分
     */
    suspend fun energyEnhance(
        imageUri: Uri, handlerType: String,
        aiServiceOptions: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "艾麒超分图片上传",

            null,
            "艾麒超分服务器完成",

            "艾麒超分成功"
        )
    ): AiServiceResultBean =
        withContext(Dispatchers.IO) {
            // Reads only the image header to learn its size, so the whole image is never decoded
            // into memory just for the 4096 check.
            BitmapFactory.Options().apply {
                // With this flag decodeStream returns no bitmap and fills outWidth and outHeight
                // instead.
                inJustDecodeBounds = true
            }.let { options ->
                AIServiceLib
                    .getContext()
                    .contentResolver
                    .openInputStream(imageUri)
                    ?.use { stream ->
                        BitmapFactory.decodeStream(stream, null, options)
                    }
                // Same limit as the Bitmap overload, applied to the header dimensions; if no
                // stream could be opened, nothing was decoded and this compares the options' unset
                // fields.
                if (options.outWidth > 4096 || options.outHeight > 4096) {
                    AiServiceResultBean(
                        errorCode = ErrorCode.OTHER_ERROR,
                        errorMessage = "width or height > 4096",
                    )
                } else {
                    // The Uri itself, not a decoded bitmap, goes to the multipart object, which is
                    // left to read the content.
                    ImageEngineRepository.INSTANCE.startEnergyService(
                        url = "v3/increase",
                        options = aiServiceOptions,
                        multipart = EnergyEnhanceFileMultipartImpl(
                            imageUri = imageUri,
                            handlerType = handlerType,
                            options = aiServiceOptions,
                        ),
                    )
                }
            }
        }

    /**
     * 替换天空
     */
    suspend fun replaceSkyImage(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "换天空_成功率_图片上传",

            "换天空_成功率_图片上传成功",

            "换天空_成功率_服务器完成",

            "换天空_成功率_成功",

            "换天空_成功率_超时退出", "换天空",

            "换天空_成功率_失败"
        )
    ): AiServiceResultBean =
        ImageEngineRepository.INSTANCE.startEnergyService(
            url = "/v3/replaceSky",
            options = options,
            multipart = ReplaceSkyMultipartImpl(bitmap, options)
        )

    /**
     * 消除去水印
     */
    suspend fun inpaintImage(
        sourceBitmap: Bitmap,
        maskBitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "消除_成功率_图片上传",

            "消除_成功率_图片上传成功",

            "消除_成功率_服务器完成",

            "消除_成功率_成功",

            "消除_成功率_超时退出", "消除",

            "消除_成功率_失败"
        )
    ): AiServiceResultBean =
        ImageEngineRepository.INSTANCE.startEnergyService(
            url = "/v3/inpaintUpload",
            options = options,
            multipart = EnergyRemoveObjectMultipartImpl(sourceBitmap, maskBitmap, options)
        )

    /**
     * 动态人像
     *
     * @param bitmap 人脸图
     * @param templateId 动态模板id
     */
    suspend fun dynamicFace(
        bitmap: Bitmap,
        templateId: String,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "动态人像_成功率_图片上传",

            "动态人像_成功率_图片上传成功",

            "动态人像_成功率_服务器完成",

            "动态人像_成功率_成功",

            "动态人像_成功率_超时退出", "动态人像",

            "动态人像_成功率_失败"
        )
    ): AiServiceResultBean {
        // A var so a scaled result can replace it locally; the caller's reference is not
        // reassigned.
        var sourceBitmap = bitmap
        // Either side over 2000 triggers scaling, e.g. 2400x1200 goes to scaleBitmap with
        // 2000x2000 bounds while 2000x2000 passes unchanged; how the aspect ratio is treated is up
        // to scaleBitmap.
        if (sourceBitmap.width > 2000 || sourceBitmap.height > 2000) {
            sourceBitmap = AiServiceBitmapUtil.scaleBitmap(sourceBitmap, 2000, 2000)
        }
        return ImageEngineRepository.INSTANCE.startEnergyService(
            url = "v1/picFaceDriven",
            options = options,
            multipart = DynamicFaceMultipartImpl(sourceBitmap, options, templateId)
        )
    }

    /**
     * Colorization request sharing the 2000-pixel pre-scaling rule with dynamicFace and changeAge.
     */
    suspend fun colorImage(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "上色_成功率_图片上传",

            "上色_成功率_图片上传成功",

            "上色_成功率_服务器完成",

            "上色_成功率_成功",

            "上色_成功率_超时退出", "上色",

            "上色_成功率_失败"
        )
    ): AiServiceResultBean {
        var sourceBitmap = bitmap
        if (sourceBitmap.width > 2000 || sourceBitmap.height > 2000) {
            sourceBitmap = AiServiceBitmapUtil.scaleBitmap(sourceBitmap, 2000, 2000)
        }
        // The possibly scaled bitmap, not the original argument, is what gets uploaded.
        return ImageEngineRepository.INSTANCE.startEnergyService(
            url = "v1/addColor",
            options = options,
            multipart = ColorMultipartImpl(sourceBitmap, options)
        )
    }

    /**
     * The age value is handed to ChangeAgeMultipartImpl with no range check here.
     */
    suspend fun changeAge(
        bitmap: Bitmap,
        age: Int,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "变年龄_成功率_图片上传",

            "变年龄_成功率_图片上传成功",

            "变年龄_成功率_服务器完成",

            "变年龄_成功率_成功",

            "变年龄_成功率_超时退出", "变年龄",

            "变年龄_成功率_失败"
        )
    ): AiServiceResultBean {
        // Plays the same role as sourceBitmap in the two functions above.
        var tmp = bitmap
        if (tmp.width > 2000 || tmp.height > 2000) {
            tmp = AiServiceBitmapUtil.scaleBitmap(tmp, 2000, 2000)
        }
        return ImageEngineRepository.INSTANCE.startEnergyService(
            url = "v3/changeAgePic",
            options = options,
            multipart = ChangeAgeMultipartImpl(tmp, age, options)
        )
    }

    /**
     * cartoonType defaults to 4 and, like the bitmap, is passed on unchecked.
     */
    suspend fun cartoon(
        bitmap: Bitmap, cartoonType: Int = 4,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "卡通_成功率_图片上传",

            "卡通_成功率_图片上传成功",

            "卡通_成功率_服务器完成",

            "卡通_成功率_成功",

            "卡通_成功率_超时退出", "卡通",

            "卡通_成功率_失败"
        )
    ): AiServiceResultBean {
        // Unlike the other face functions, no size limit or scaling is applied before upload.
        return ImageEngineRepository.INSTANCE.startEnergyService(
            url = "v1/animeAvatar",
            options = options,
            multipart = CartoonMultipartImpl(bitmap, cartoonType, options)
        )
    }

    /**
     * Returns an Observable from ServiceCartoonRepository instead of suspending; no options or VIP
     * flag are passed along.
     */
    fun serviceCartoon(bitmap: Bitmap): Observable<Bitmap> {
        return ServiceCartoonRepository.INSTANCE.serviceCartoon(bitmap)
    }

    /**
     * Suspend cutout sent to v1/upload; the same-named overload below takes only the bitmap and
     * returns an Observable.
     */
    suspend fun cutoutImage(
        bitmap: Bitmap,
        options: AiServiceOptions = AiServiceOptions(
            AIServiceLib.isVip,
            "抠图_成功率_图片上传",

            "抠图_成功率_图片上传成功",

            "抠图_成功率_服务器完成",

            "抠图_成功率_成功",

            "抠图_成功率_超时退出", "抠图",

            "抠图_成功率_失败"
        )
    ): AiServiceResultBean {
        return ImageEngineRepository.INSTANCE.startEnergyService(
            url = "v1/upload",
            options = options,
            multipart = CutoutMultipartImpl(bitmap, options)
        )
    }

    /**
     * Because the suspend overload's options have a default, a call with just a bitmap resolves
     * here, since Kotlin prefers the candidate that needs no default arguments.
     */
    fun cutoutImage(bitmap: Bitmap): Observable<Bitmap> {
        // isVip is read at call time and handed to the repository; no size check or scaling
        // happens first.
        return ServiceCutoutRepository.INSTANCE.serviceCut(bitmap, AIServiceLib.isVip)
    }

    /**
     * Same resolution rule as cutoutImage: inpaintImage(source, mask) without options selects this
     * Observable version, even inside a coroutine.
     */
    fun inpaintImage(sourceBitmap: Bitmap, maskBitmap: Bitmap): Observable<Bitmap> {
        // This repository takes the VIP flag first, then the source, then the mask, unlike the
        // multipart constructor above.
        return RemoveObjectRepository.INSTANCE.serviceRemoveObject(
            AIServiceLib.isVip,
            sourceBitmap,
            maskBitmap
        )
    }
}
