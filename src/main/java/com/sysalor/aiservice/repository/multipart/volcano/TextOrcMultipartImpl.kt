/*
 * Builds the multipart form for the Volcano text recognition request. The bitmap is encoded at
 * quality 100 in the configured format and sent under the head_img field with a timestamped file
 * name. Decrypt and sign fields follow it. The list always holds four parts: imageFileName,
 * head_img, decrypt, sign.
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
 * 火山文字识别
 */
class TextOrcMultipartImpl(var bitmap: Bitmap,var options: AiServiceOptions) : Multipart {

    override fun aiFunType(): AiFunAction {
        return AiFunAction.VOLC_TEXT_ORC
    }

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()
        val byteArrayOutputStream = ByteArrayOutputStream()
        val vip = if (options.isVip) {
            "99"
        } else {
            "50"
        }
        // Quality 100 affects only lossy formats. The encoded bytes stay in memory and become the
        // request body below.
        bitmap.compress(options.bitmapCompress, 100, byteArrayOutputStream)
        // The extension is the upper-case enum name of the format, so JPEG gives
        // <millis>_text_orc.JPEG.
        val fileName = "${System.currentTimeMillis()}_text_orc.${options.bitmapCompress.name}"
        parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))
        // Unlike the sky segmentation form, the file part here is named head_img rather than
        // imageFile.
        parts.add(
            MultipartBody.Part.createFormData(
                "head_img",
                fileName,
                RequestBody.create(
                    MediaType.parse("app/octet-stream"),
                    byteArrayOutputStream.toByteArray()
                )
            )
        )
        // Signing uses getDecryptAndSign with this class's action and the fixed params type=auto
        // and approximate_pixel=0. The sky segmentation form uses getVolcanoDecryptAndSign with an
        // Action param instead. The first element of the pair becomes decrypt and the second
        // becomes sign.
        ServiceConfigs.getDecryptAndSign(vip, aiFunType(), "type" to "auto","approximate_pixel" to "0").let {
            parts.add(MultipartBody.Part.createFormData("decrypt", it.first))
            parts.add(MultipartBody.Part.createFormData("sign", it.second))
        }
        return parts
    }
}
