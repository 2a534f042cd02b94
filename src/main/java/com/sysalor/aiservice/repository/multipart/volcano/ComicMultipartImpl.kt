/*
 * Turns a bitmap into the form-data parts of an upload for the VOLC_JP_CARTOON action.
 * getMultipartBodyParts encodes the bitmap with options.bitmapCompress and names it by the current
 * time. It then gets a pair from ServiceConfigs.getVolcanoDecryptAndSign, whose first and second
 * values fill the decrypt and sign fields. The parts come out in the order imageFileName,
 * imageFile, decrypt, sign.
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

class ComicMultipartImpl(
    var bitmap: Bitmap,
    var options: AiServiceOptions
) : Multipart {
    /**
     * Passed to the signing call as cartoon_type, together with the action alias and a rotation of
     * 0.
     */
    private val cartoonType = "hkcartoon"

    override fun aiFunType(): AiFunAction = AiFunAction.VOLC_JP_CARTOON

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()

        // 图片文件
        val byteArrayOutputStream = ByteArrayOutputStream()
        val vip = if (options.isVip) "99" else "50"
        bitmap.compress(options.bitmapCompress, 100, byteArrayOutputStream)

        // The extension is the format's enum name, so PNG at 1234 ms gives 1234_image_flow.PNG.
        // The same string fills the imageFileName field and the file part's filename.
        val fileName = "${System.currentTimeMillis()}_image_flow.${options.bitmapCompress.name}"
        val imageFileNamePart = MultipartBody.Part.createFormData("imageFileName", fileName)
        parts.add(imageFileNamePart)

        val imageFile = RequestBody.create(MediaType.parse("app/octet-stream"), byteArrayOutputStream.toByteArray())
        val imageFilePart = MultipartBody.Part.createFormData("imageFile", fileName, imageFile)
        parts.add(imageFilePart)

        val volcanoDecrypt = ServiceConfigs.getVolcanoDecryptAndSign(vip,
            "Action" to aiFunType().aliasName,
            "cartoon_type" to cartoonType,
            "rotation" to "0"
        )

        val decryptPart = MultipartBody.Part.createFormData("decrypt", volcanoDecrypt.first)
        parts.add(decryptPart)
        val signPart = MultipartBody.Part.createFormData("sign", volcanoDecrypt.second)
        parts.add(signPart)

        return parts
    }
}
