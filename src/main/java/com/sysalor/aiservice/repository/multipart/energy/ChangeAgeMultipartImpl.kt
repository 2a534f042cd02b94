/*
 * Builds the signed multipart form for the age-change function. The bitmap goes up as a WEBP
 * head_img part named with the current time. getDecryptAndSign turns the member code, the function
 * type and the requested age into the decrypt and sign parts.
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

class ChangeAgeMultipartImpl(var bitmap: Bitmap, var age: Int, var options: AiServiceOptions) : Multipart {

    override fun aiFunType(): AiFunAction = AiFunAction.ENERGY_CHANGE_AGE

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val list = arrayListOf<MultipartBody.Part>()

        val bos = ByteArrayOutputStream()
        val isVip = options.isVip
        // 99 for a VIP caller, 50 otherwise; used only in the signature.
        val vipCode = if (isVip) "99" else "50"

        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos)
        val fileName = System.currentTimeMillis().toString() + "_change_age.webp"

        val imageFileName = MultipartBody.Part.createFormData("imageFileName", fileName)
        list.add(imageFileName)
        val head_img = MultipartBody.Part.createFormData(
            "head_img", fileName,
            RequestBody.create(MediaType.parse("app/octet-stream"), bos.toByteArray())
        )
        list.add(head_img)

        // The age travels only inside this call's output, with no separate ageInfos part, so the
        // form holds exactly imageFileName, head_img, decrypt and sign.
        val pair = ServiceConfigs.getDecryptAndSign(
            vipCode,
            aiFunType(),
            Pair("ageInfos", age.toString())
        )
        val decrypt = MultipartBody.Part.createFormData("decrypt", pair.first)
        list.add(decrypt)
        val sign = MultipartBody.Part.createFormData("sign", pair.second)
        list.add(sign)

        return list
    }
}
