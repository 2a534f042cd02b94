/*
 * Builds the multipart form for the Volcano sky segmentation request. The bitmap is encoded at
 * quality 100 in the format set in the options and sent under a timestamped file name. Decrypt and
 * sign fields from ServiceConfigs follow it. The returned list always holds four parts in this
 * order: imageFileName, imageFile, decrypt, sign.
 */
package com.sysalor.aiservice.repository.multipart.volcano

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.multipart.Multipart
import java.io.ByteArrayOutputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 火山天空分割
 */
class SkySegmentMultipartImpl(var bitmap: Bitmap,val options: AiServiceOptions) : Multipart {

    override fun aiFunType(): AiFunAction {
        return AiFunAction.VOLC_SKY_SEGMENT
    }

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()
        val byteArrayOutputStream = ByteArrayOutputStream()
        // The tier string passed to the signing call is "99" when options.isVip is set and "50"
        // otherwise; no other value is produced.
        val vip = if (options.isVip) {
            "99"
        } else {
            "50"
        }
        bitmap.compress(options.bitmapCompress, 100, byteArrayOutputStream)
        // The extension is the enum name of the compress format, so PNG gives a name like
        // <millis>_sky_segment.PNG in upper case. The same name fills both the imageFileName field
        // and the file part.
        val fileName = "${System.currentTimeMillis()}_sky_segment.${options.bitmapCompress.name}"
        parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))
        parts.add(
            MultipartBody.Part.createFormData(
                "imageFile",
                fileName,
                RequestBody.create(
                    MediaType.parse("app/octet-stream"),
                    byteArrayOutputStream.toByteArray()
                )
            )
        )
        // The returned pair is split in order: first becomes the decrypt field and second the sign
        // field. The Action value is the alias of the same action that aiFunType reports.
        ServiceConfigs.getVolcanoDecryptAndSign(vip, "Action" to AiFunAction.VOLC_SKY_SEGMENT.aliasName).let {
            parts.add(MultipartBody.Part.createFormData("decrypt", it.first))
            parts.add(MultipartBody.Part.createFormData("sign", it.second))
        }
        return parts
    }
}
