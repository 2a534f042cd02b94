/*
 * Builds the form parts for the remove-object request from a source image and a mask. Each bitmap
 * is scaled with a 900 by 900 bound, stretched to the next multiple of 8 on each side, and encoded
 * as WebP at quality 100. It is then added as a name part and a file part, with the source first
 * and the mask second. The decrypt and sign pair from ServiceConfigs is built from the level and
 * the action only, and it comes last.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.AiServiceBitmapUtil
import java.io.ByteArrayOutputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 消除对象
 *
 * @property sourceBitmap Bitmap
 * @property maskBitmap Bitmap
 * @constructor
 */
internal class EnergyRemoveObjectMultipartImpl(
    private var sourceBitmap: Bitmap,
    private var maskBitmap: Bitmap,
    var options: AiServiceOptions
) : Multipart {
    override fun aiFunType(): AiFunAction {
        return AiFunAction.ENERGY_REMOVE_OBJECT
    }


    override fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()


        // Level is "99" for VIP options and "50" otherwise.
        val level: String = if (options.isVip) "99" else "50"


        //原图压缩至900以内，同时8对齐
        val tempBitmap = AiServiceBitmapUtil.scaleBitmap(sourceBitmap, 900, 900)

        // Each side is rounded up to a multiple of 8 and is left alone when it already is one. For
        // 900 x 675 this gives 904 x 680, so a side can end a few pixels above 900. Filtering is
        // off in this resize.
        var bitmap: Bitmap = Bitmap.createScaledBitmap(
            tempBitmap,
            (tempBitmap.width / 8 + if (tempBitmap.width % 8 != 0) 1 else 0) * 8,
            (tempBitmap.height / 8 + if (tempBitmap.height % 8 != 0) 1 else 0) * 8,
            false
        )
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, output)
        val imageFileName = "${System.currentTimeMillis()}_retouch.webp"

        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "imageFileName",
                imageFileName
            )
        )
        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "imageFile",
                imageFileName,
                RequestBody.create(MediaType.parse("app/octet-stream"), output.toByteArray())
            )
        )


        //蒙版压缩至900以内，同时8对齐
        val maskTempBitmap = AiServiceBitmapUtil.scaleBitmap(maskBitmap, 900, 900)

        // This local hides the constructor's maskBitmap. The mask goes through the same rounding
        // as the source, based on its own scaled size.
        var maskBitmap: Bitmap = Bitmap.createScaledBitmap(
            maskTempBitmap,
            (maskTempBitmap.width / 8 + if (maskTempBitmap.width % 8 != 0) 1 else 0) * 8,
            (maskTempBitmap.height / 8 + if (maskTempBitmap.height % 8 != 0) 1 else 0) * 8,
            false
        )
        val maskOutput = ByteArrayOutputStream()
        maskBitmap.compress(Bitmap.CompressFormat.WEBP, 100, maskOutput)
        // Both names use the same suffix and the clock, so they match when made in the same
        // millisecond.
        val maskImageFileName = "${System.currentTimeMillis()}_retouch.webp"

        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "maskImageFileName",
                maskImageFileName
            )
        )
        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "maskImageFile",
                maskImageFileName,
                RequestBody.create(MediaType.parse("app/octet-stream"), maskOutput.toByteArray())
            )
        )


        val decryptAndSign = ServiceConfigs.getDecryptAndSign(level, aiFunType())
        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "decrypt",
                decryptAndSign.first
            )
        )
        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "sign",
                decryptAndSign.second
            )
        )

        return multipartBodyParts
    }

}
