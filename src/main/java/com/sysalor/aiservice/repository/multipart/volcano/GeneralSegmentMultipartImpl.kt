/*
 * Turns a bitmap into the upload parts for the VOLC_GENERAL_SEGMENT action: a time-stamped file
 * name, the encoded image bytes, and decrypt and sign values. Every call re-encodes the current
 * bitmap field, so assigning a new bitmap or options before a call changes what is sent.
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

class GeneralSegmentMultipartImpl(
    var bitmap: Bitmap,
    var options: AiServiceOptions
) : Multipart {

    override fun aiFunType(): AiFunAction = AiFunAction.VOLC_GENERAL_SEGMENT

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()

        // 图片文件
        val byteArrayOutputStream = ByteArrayOutputStream()
        val vip = if (options.isVip) "99" else "50"
        bitmap.compress(options.bitmapCompress, 100, byteArrayOutputStream)

        // With WEBP at 1234 ms this gives 1234_general_segment.WEBP, and that one string names
        // both the imageFileName field and the file part.
        val fileName = "${System.currentTimeMillis()}_general_segment.${options.bitmapCompress.name}"
        val imageFileNamePart = MultipartBody.Part.createFormData("imageFileName", fileName)
        parts.add(imageFileNamePart)

        val imageFile = RequestBody.create(MediaType.parse("app/octet-stream"), byteArrayOutputStream.toByteArray())
        val imageFilePart = MultipartBody.Part.createFormData("imageFile", fileName, imageFile)
        parts.add(imageFilePart)

        // Only the tier and the action alias are passed; the first value of the returned pair
        // fills decrypt and the second fills sign.
        val volcanoDecrypt = ServiceConfigs.getVolcanoDecryptAndSign(vip,
            "Action" to aiFunType().aliasName
        )

        val decryptPart = MultipartBody.Part.createFormData("decrypt", volcanoDecrypt.first)
        parts.add(decryptPart)
        val signPart = MultipartBody.Part.createFormData("sign", volcanoDecrypt.second)
        parts.add(signPart)

        return parts
    }
}
