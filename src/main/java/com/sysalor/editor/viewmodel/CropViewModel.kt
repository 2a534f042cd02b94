/*
 * Passes the crop ratio list and output Uri through from CropRepository, and writes a bitmap at
 * quality 100 under DCIM/crop/<directoryName> on the IO dispatcher.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment

import androidx.lifecycle.AndroidViewModel

import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.editor.bean.CropRatioBean
import com.sysalor.editor.repository.CropRepository

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CropViewModel(application: Application) : AndroidViewModel(application) {
    fun getCropRatioLists(): List<CropRatioBean> = CropRepository.getInstance().getCropRatioLists()

    fun createCropOutputImageUri(): Uri {
        return CropRepository.getInstance().cropImageOutputUri()
    }

    suspend fun saveImage(directoryName: String, bitmap: Bitmap, compressFormat: Bitmap.CompressFormat): Uri? {
        return withContext(Dispatchers.IO) {
            // For example, directoryName "abc" gives "DCIM/crop/abc", since Android uses "/" as
            // its separator.
            val relativePath = "${Environment.DIRECTORY_DCIM}${File.separator}crop${File.separator}${directoryName}"
            // Returns whatever the helper returns, including null.
            saveImageToInternalDirectory(getApplication<Application>(),
                relativePath,
                bitmap,
                compressFormat,
                100
            )
        }
    }
}
