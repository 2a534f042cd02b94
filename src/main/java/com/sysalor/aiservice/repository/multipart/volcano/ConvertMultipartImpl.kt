/*
 * Turns a bitmap into the upload parts for the VOLC_CONVERT_PHOTO action: the file name, the
 * encoded image, and decrypt and sign values. Only the tier and the action alias go to
 * ServiceConfigs.getVolcanoDecryptAndSign. The first value of its pair fills decrypt and the
 * second fills sign.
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

class ConvertMultipartImpl(
    var bitmap: Bitmap,
    val options: AiServiceOptions
) : Multipart {

    override fun aiFunType(): AiFunAction = AiFunAction.VOLC_CONVERT_PHOTO

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()

        // 图片文件
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Chosen from options.isVip and passed as the first argument of the signing call.
        val vip = if (options.isVip) "99" else "50"
        bitmap.compress(options.bitmapCompress, 100, byteArrayOutputStream)

        // For JPEG at 1234 ms this gives 1234_convert.JPEG, which is sent as imageFileName and as
        // the file part's filename.
        val fileName = "${System.currentTimeMillis()}_convert.${options.bitmapCompress.name}"
        val imageFileNamePart = MultipartBody.Part.createFormData("imageFileName", fileName)
        parts.add(imageFileNamePart)

        val imageFile = RequestBody.create(MediaType.parse("app/octet-stream"), byteArrayOutputStream.toByteArray())
        val imageFilePart = MultipartBody.Part.createFormData("imageFile", fileName, imageFile)
        parts.add(imageFilePart)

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
