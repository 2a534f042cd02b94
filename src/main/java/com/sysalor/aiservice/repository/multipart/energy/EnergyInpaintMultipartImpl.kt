/*
 * Builds the multipart form for an object-removal request that sends a source image and a mask
 * image. Each image is first passed through a 900 by 900 scaling helper, then stretched so both
 * sides are multiples of 8, and then encoded as WEBP at quality 100. Each image contributes a
 * file-name part followed by a file part. The list ends with the decrypt and sign parts, which
 * come from the service config for this action and a VIP-dependent type.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap

import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.AiServiceBitmapUtil as CutoutBitmapUtil

import java.io.ByteArrayOutputStream

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EnergyInpaintMultipartImpl(
    var sourceBitmap: Bitmap,
    var maskBitmap: Bitmap,
    var options: AiServiceOptions,) : Multipart {
    /**
     * Also passed to getDecryptAndSign, so the signed action always matches the one this class
     * reports.
     */
    override fun aiFunType(): AiFunAction = AiFunAction.ENERGY_REMOVE_OBJECT

    override fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val multipartBodyPartList = mutableListOf<MultipartBody.Part>()

        // Only the VIP flag picks between these two values, and the value is used only for the
        // decrypt/sign lookup.
        val type = if (options.isVip) "80" else "40"

        // source, sides rounded up to a multiple of 8
        val sourceMax = CutoutBitmapUtil.scaleBitmap(sourceBitmap, 900, 900)
        // Rounds each side up to the next multiple of 8: a width of 899 gives (112 + 1) * 8 = 904,
        // while 896 stays 896. The false argument disables filtering for this small stretch.
        val sourceBitmap2 = Bitmap.createScaledBitmap(
            sourceMax,
            (sourceMax.width / 8 + (if (sourceMax.width % 8 == 0) 0 else 1)) * 8,
            (sourceMax.height / 8 + (if (sourceMax.height % 8 == 0) 0 else 1)) * 8,
            false
        )
        val multipartBody = MultipartBody.Builder()
        val sourceBaos = ByteArrayOutputStream()
        // Quality 100 with WEBP; the whole encoded image is held in memory as the part body.
        sourceBitmap2.compress(Bitmap.CompressFormat.WEBP, 100, sourceBaos)
        // The same name is used in the plain name field and as the filename of the file part.
        val sourceFileName = "${System.currentTimeMillis()}_retouch.webp"
        multipartBodyPartList.add(
            MultipartBody.Part.createFormData(
                "imageFileName",
                sourceFileName
            )
        )
        multipartBodyPartList.add(
            MultipartBody.Part.createFormData(
                "imageFile",
                sourceFileName,
                RequestBody.create(MediaType.parse("app/octet-stream"), sourceBaos.toByteArray())
            )
        )

        // mask, sides rounded up to a multiple of 8
        val maskMax = CutoutBitmapUtil.scaleBitmap(maskBitmap, 900, 900)
        // Same round-up rule as the source, so the mask sides follow the same multiple-of-8 rule.
        val maskBitmap2 = Bitmap.createScaledBitmap(
            maskMax,
            (maskMax.width / 8 + (if (maskMax.width % 8 == 0) 0 else 1)) * 8,
            (maskMax.height / 8 + (if (maskMax.height % 8 == 0) 0 else 1)) * 8,
            false
        )
        val maskBaos = ByteArrayOutputStream()
        maskBitmap2.compress(Bitmap.CompressFormat.WEBP, 100, maskBaos)
        val maskFileName = "${System.currentTimeMillis()}_retouch.webp"
        multipartBodyPartList.add(
            MultipartBody.Part.createFormData(
                "maskImageFileName",
                maskFileName
            )
        )
        multipartBodyPartList.add(
            MultipartBody.Part.createFormData(
                "maskImageFile",
                maskFileName,
                RequestBody.create(MediaType.parse("app/octet-stream"), maskBaos.toByteArray())
            )
        )

        // The pair's first value becomes the "decrypt" field and the second becomes the "sign"
        // field; both are appended after the image parts.
        ServiceConfigs.getDecryptAndSign(type, aiFunType()).let { decryptAndSign ->
            multipartBodyPartList.add(
                MultipartBody.Part.createFormData(
                    "decrypt",
                    decryptAndSign.first
                )
            )
            multipartBodyPartList.add(
                MultipartBody.Part.createFormData(
                    "sign",
                    decryptAndSign.second
                )
            )
        }
        return multipartBodyPartList
    }
}
