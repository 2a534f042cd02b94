/*
 * Builds the signed multipart form for the cartoon function. The bitmap is encoded as WEBP and
 * sent as head_img with a timestamped file name. ServiceConfigs.getDecryptAndSign produces the
 * decrypt and sign parts from the member code, the function type and the cartoon type.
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
 * cartoonType defaults to 4 when no value is given.
 */
class CartoonMultipartImpl(var bitmap: Bitmap, var cartoonType: Int = 4, var options: AiServiceOptions) : Multipart {

    override fun aiFunType(): AiFunAction = AiFunAction.ENERGY_CARTOON

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val list = arrayListOf<MultipartBody.Part>()

        val bos = ByteArrayOutputStream()
        val isVip = options.isVip
        // VIP callers get member code 99 and all others 50; the code reaches the request only
        // through the signature.
        val vipCode = if (isVip) "99" else "50"

        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos)
        val fileName = System.currentTimeMillis().toString() + "_cartoon.webp"

        val imageFileName = MultipartBody.Part.createFormData("imageFileName", fileName)
        list.add(imageFileName)
        val head_img = MultipartBody.Part.createFormData(
            "head_img",
            fileName,
            RequestBody.create(MediaType.parse("app/octet-stream"), bos.toByteArray())
        )
        list.add(head_img)

        val pair = ServiceConfigs.getDecryptAndSign(
            vipCode,
            aiFunType(),
            Pair("cartoonType", cartoonType.toString())
        )
        val decrypt = MultipartBody.Part.createFormData("decrypt", pair.first)
        list.add(decrypt)
        val sign = MultipartBody.Part.createFormData("sign", pair.second)
        list.add(sign)
        // mattingType is sent as a plain part with the fixed value 6 and, unlike cartoonType, is
        // not passed to the signature.
        val mattingType = MultipartBody.Part.createFormData("mattingType", "6")
        list.add(mattingType)

        return list
    }
}
