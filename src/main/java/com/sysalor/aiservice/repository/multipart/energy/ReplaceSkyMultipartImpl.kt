/*
 * Builds the form parts for the replace-sky request. The bitmap is encoded as WebP at quality 100
 * into memory, with no scaling, and sent under a timestamped name. It is followed by a decrypt and
 * sign pair from ServiceConfigs, built from a VIP-based level and the action alone. Each call
 * returns a new list in the order name, image, decrypt, sign.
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
 * 换天空
 *
 * @property bitmap Bitmap
 * @property options AiServiceOptions
 * @constructor
 */
internal class ReplaceSkyMultipartImpl(
    var bitmap: Bitmap,
    var options: AiServiceOptions,
) : Multipart {
    override fun aiFunType(): AiFunAction {
        return AiFunAction.ENERGY_REPLACE_SKY
    }

    override fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()

        val outputStream = ByteArrayOutputStream()
        // Level is "99" when options.isVip is set and "50" otherwise.
        val level: String = if (options.isVip) "99" else "50"
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream)
        // Calls made in the same millisecond get the same name.
        val imageFileName = "${System.currentTimeMillis()}_replaceSky.webp"


        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "imageFileName",
                imageFileName
            )
        )
        // The image goes under head_img, while the name part repeats the file name given here.
        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "head_img",
                imageFileName,
                RequestBody.create(MediaType.parse("app/octet-stream"), outputStream.toByteArray())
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
