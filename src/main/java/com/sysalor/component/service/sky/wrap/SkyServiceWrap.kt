/*
 * Wraps an image file path in a GalleryImage and forwards it, with requestCode and pageFrom, to a
 * SkyService loaded on first use.
 */
package com.sysalor.component.service.sky.wrap

import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysalor.common.bean.GalleryImage
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.sky.SkyService
import java.io.File

object SkyServiceWrap {

    private val service = lazy { AutoServiceUtil.load(SkyService::class.java) }

    private fun getService() = service.value

    fun openSky(fragment: Fragment, path: String, requestCode: Int, pageFrom: Int) {
        // Uri.fromFile builds a file Uri without checking that the file exists, and it runs even
        // when no service is loaded.
        val imageUri = Uri.fromFile(File(path))
        val image = GalleryImage().apply {
            this.uri = imageUri
        }
        getService()?.openSky(fragment, image, requestCode, pageFrom)
    }
}
