/*
 * Builds the form parts for the enhance request from an image Uri. The bytes are read through the
 * library's content resolver and sent as they are, with no decoding, scaling or re-encoding, under
 * a timestamped name. The handler type and a VIP-based level go into the decrypt and sign pair
 * from ServiceConfigs, which is added last.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.net.Uri
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.multipart.Multipart
import java.io.BufferedInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 超清
 *
 * @property imageUri Uri
 * @property handlerType String
 * @constructor
 */
internal class EnergyEnhanceFileMultipartImpl(
    var imageUri: Uri,
    var handlerType: String,
    var options: AiServiceOptions,
) : Multipart {
    override fun aiFunType(): AiFunAction {
        return AiFunAction.ENERGY_ENHANCE
    }

    /**
     * Opening or reading the Uri can throw an IOException, and it passes straight to the caller.
     */
    @Throws(IOException::class)
    override fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()

        val level: String = if (options.isVip) "99" else "50"

        val inputStream =
            AIServiceLib.getContext().contentResolver.openInputStream(imageUri)
        // An existing BufferedInputStream is used as is and any other stream is wrapped. A null
        // stream leaves both bis and content null.
        val bis = inputStream as? BufferedInputStream ?: inputStream?.buffered()
        // use closes the stream once all bytes are read, even if the read fails.
        val content = bis?.use { it.readBytes() }
        // The name always ends in .jpg, whatever format the Uri holds.
        val imageFileName = "${System.currentTimeMillis()}_cutout.jpg"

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
                RequestBody.create(MediaType.parse("app/octet-stream"), content)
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
