/*
 * Turns a bitmap and a type string into the upload parts for the VOLC_EMOTICON_EDIT action. The
 * bitmap is encoded with options.bitmapCompress and sent under a time-stamped name. The type is
 * not sent as a field of its own; it is only passed to the signing call as service_choice, along
 * with the action alias.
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

class EmotionEditMultipartImpl(
    var bitmap: Bitmap,
    var type: String,
    var options: AiServiceOptions
) : Multipart {
    override fun aiFunType(): AiFunAction = AiFunAction.VOLC_EMOTICON_EDIT

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()

        // 图片文件
        val byteArrayOutputStream = ByteArrayOutputStream()
        val vip = if (options.isVip) "99" else "50"
        bitmap.compress(options.bitmapCompress, 100, byteArrayOutputStream)

        // The stamp is in milliseconds, so two calls made in the same millisecond produce the same
        // name.
        val fileName = "${System.currentTimeMillis()}_image_flow.${options.bitmapCompress.name}"
        val imageFileNamePart = MultipartBody.Part.createFormData("imageFileName", fileName)
        parts.add(imageFileNamePart)

        val imageFile = RequestBody.create(MediaType.parse("app/octet-stream"), byteArrayOutputStream.toByteArray())
        val imageFilePart = MultipartBody.Part.createFormData("imageFile", fileName, imageFile)
        parts.add(imageFilePart)

        // Returns a pair whose first value becomes the decrypt field and whose second becomes the
        // sign field.
        val volcanoDecrypt = ServiceConfigs.getVolcanoDecryptAndSign(vip,
            "Action" to aiFunType().aliasName,
            "service_choice" to type
        )

        val decryptPart = MultipartBody.Part.createFormData("decrypt", volcanoDecrypt.first)
        parts.add(decryptPart)
        val signPart = MultipartBody.Part.createFormData("sign", volcanoDecrypt.second)
        parts.add(signPart)

        return parts
    }
}
