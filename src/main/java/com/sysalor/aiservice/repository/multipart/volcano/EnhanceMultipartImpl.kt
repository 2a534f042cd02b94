/*
 * Turns a bitmap into the upload parts for the VOLC_ENHANCE_PHOTO action, in the order
 * imageFileName, imageFile, decrypt, sign. The image is encoded with the format from options. The
 * decrypt and sign values are the first and second members of the pair that
 * ServiceConfigs.getVolcanoDecryptAndSign returns for the tier and the action alias.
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

class EnhanceMultipartImpl(
    var bitmap: Bitmap,
    var options: AiServiceOptions
) : Multipart {

    override fun aiFunType(): AiFunAction = AiFunAction.VOLC_ENHANCE_PHOTO

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()

        // 图片文件
        val byteArrayOutputStream = ByteArrayOutputStream()
        val vip = if (options.isVip) "99" else "50"
        // Android ignores the quality value of 100 for lossless formats such as PNG. The encoded
        // bytes stay in memory and are copied out by toByteArray for the request body.
        bitmap.compress(options.bitmapCompress, 100, byteArrayOutputStream)

        val fileName = "${System.currentTimeMillis()}_enhance.${options.bitmapCompress.name}"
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
