/*
 * Builds the signed multipart form that ServiceCutoutRepository uploads for background removal. It
 * holds the bitmap as a WEBP head_img part with a timestamped name and decrypt and sign parts from
 * getDecryptAndSign. A plain mattingType part follows last.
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
 * 抠图表单参数
 */
class CutoutMultipartImpl(var bitmap: Bitmap, var options: AiServiceOptions) : Multipart {

    override fun aiFunType(): AiFunAction = AiFunAction.ENERGY_GENERAL_SEGMENT

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val list = arrayListOf<MultipartBody.Part>()
        // One value feeds both the signature and the plain mattingType part, so the two always
        // match.
        val mattingType = "6"

        val bos = ByteArrayOutputStream()
        val isVip = options.isVip
        // VIP callers send 99 and others 50, only through the signature.
        val vipCode = if (isVip) "99" else "50"
        // The whole encoded image is held in bos and copied into the request body at head_img.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos)

        val fileName = System.currentTimeMillis().toString() + "_cutout.webp"

        val imageFileName = MultipartBody.Part.createFormData("imageFileName", fileName)
        list.add(imageFileName)
        val head_img = MultipartBody.Part.createFormData(
            "head_img", fileName,
            RequestBody.create(MediaType.parse("app/octet-stream"), bos.toByteArray())
        )
        list.add(head_img)

        val pair = ServiceConfigs.getDecryptAndSign(
            vipCode,
            aiFunType(),
            Pair("mattingType", mattingType)
        )
        val decrypt = MultipartBody.Part.createFormData("decrypt", pair.first)
        list.add(decrypt)
        val sign = MultipartBody.Part.createFormData("sign", pair.second)
        list.add(sign)
        // The same matting type is added again as a plain form field after decrypt and sign,
        // making five parts in all.
        val mattingType2 = MultipartBody.Part.createFormData("mattingType", mattingType)
        list.add(mattingType2)

        return list
    }
}
