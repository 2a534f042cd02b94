/*
 * Builds the form parts for the enhance request from a bitmap. Images above 6,553,600 pixels are
 * first shrunk, and then the bitmap is encoded as WebP at quality 100 and sent under a timestamped
 * name. The handler type and a VIP-based level go into the decrypt and sign pair from
 * ServiceConfigs.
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
 * 超清
 *
 * @property bitmap Bitmap
 * @property handlerType String
 * @constructor
 */
internal class EnergyEnhanceMultipartImpl(
    private var bitmap: Bitmap,
    private var handlerType: String,
    var options: AiServiceOptions
) : Multipart {
    override fun aiFunType(): AiFunAction {
        return AiFunAction.ENERGY_ENHANCE
    }

    override fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()

        val outputStream = ByteArrayOutputStream()
        val level: String = if (options.isVip) "99" else "50"

        val targetSize = 6553600
        var width = bitmap.width
        var height = bitmap.height
        var size = (width * height).toFloat()
        // The scale grows by 1% a step until the area divided by its square fits the target. For
        // 4000 x 3000 (12,000,000 pixels) it stops after 31 steps at about 1.361, so both axes are
        // passed a factor of about 0.735.
        if (size > targetSize) {
            var scale = 1F
            while (size / (scale * scale) > targetSize) {
                scale *= 1.01F
            }
            val scaleBitmap = AiServiceBitmapUtil.scaleBitmap(bitmap, 1 / scale, 1 / scale)
            // The scaled copy replaces the field, so later calls start from the reduced bitmap.
            bitmap = scaleBitmap

        }
        // Encoding happens after any scaling, so the uploaded bytes come from the reduced image.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream)
        val imageFileName = "${System.currentTimeMillis()}_enhance.jpg"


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
                RequestBody.create(MediaType.parse("app/octet-stream"), outputStream.toByteArray())
            )
        )


        val decryptAndSign = ServiceConfigs.getDecryptAndSign(
            level, aiFunType(),
            "handle_type" to handlerType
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
