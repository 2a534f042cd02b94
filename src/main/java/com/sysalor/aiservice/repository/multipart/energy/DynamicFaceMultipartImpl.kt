/*
 * Builds the form parts for the dynamic-face request. The bitmap is encoded as WebP at quality 100
 * into memory and sent under a timestamped name, and then a decrypt and sign pair from
 * ServiceConfigs is added. Each call encodes the bitmap again and returns a new list in the order
 * name, image, decrypt, sign.
 */
package com.sysalor.aiservice.repository.multipart.energy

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
 * 动画头像
 *
 * @property bitmap Bitmap
 * @property options AiServiceOptions
 * @property templateId String
 * @constructor
 */
internal class DynamicFaceMultipartImpl(
    var bitmap: Bitmap,
    var options: AiServiceOptions,
    var templateId: String
) : Multipart {
    override fun aiFunType(): AiFunAction {
        return AiFunAction.ENERGY_DYNAMIC_FACE
    }

    override fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()

        val outputStream = ByteArrayOutputStream()
        // Level is "99" when options.isVip is set and "50" otherwise, and it is used only to get
        // the decrypt and sign pair.
        val level: String = if (options.isVip) "99" else "50"
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream)
        // Two calls made in the same millisecond get the same name.
        val imageFileName = "${System.currentTimeMillis()}_dynamic_face.webp"


        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "imageFileName",
                imageFileName
            )
        )
        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "head_img",
                imageFileName,
                RequestBody.create(MediaType.parse("app/octet-stream"), outputStream.toByteArray())
            )
        )


        // The template id reaches the request only through this pair, not as a part of its own.
        val decryptAndSign = ServiceConfigs.getDecryptAndSign(
            level, aiFunType(),
            "templateId" to templateId
        )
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
