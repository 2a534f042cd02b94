/*
 * Builds the signed multipart form for the colour-change function from one bitmap. It holds a WEBP
 * image part named with the current time in milliseconds, plus decrypt and sign parts from
 * getDecryptAndSign.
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

class ColorMultipartImpl(var bitmap: Bitmap, var options: AiServiceOptions) : Multipart {

    override fun aiFunType(): AiFunAction = AiFunAction.ENERGY_CHANGE_COLOR

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val list = arrayListOf<MultipartBody.Part>()

        val bos = ByteArrayOutputStream()
        val isVip = options.isVip
        // 99 marks a VIP caller and 50 any other; the code reaches the request only through the
        // signature.
        val vipCode = if (isVip) "99" else "50"
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos)

        val fileName = System.currentTimeMillis().toString() + "_color.webp"

        val imageFileName = MultipartBody.Part.createFormData("imageFileName", fileName)
        list.add(imageFileName)
        val head_img = MultipartBody.Part.createFormData(
            "head_img", fileName,
            RequestBody.create(MediaType.parse("app/octet-stream"), bos.toByteArray())
        )
        list.add(head_img)

        // No extra parameter pair is passed, so the signature covers only the member code and the
        // function type, and the form has exactly four parts.
        val pair = ServiceConfigs.getDecryptAndSign(
            vipCode,
            aiFunType()
        )
        val decrypt = MultipartBody.Part.createFormData("decrypt", pair.first)
        list.add(decrypt)
        val sign = MultipartBody.Part.createFormData("sign", pair.second)
        list.add(sign)

        return list
    }
}
