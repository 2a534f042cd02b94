package com.sysalor.material.viewmodels.font

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.sysalor.material.bean.FileDirectoryBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.importfont.ImportFontRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Imports a font the user picked (ACTION_OPEN_DOCUMENT) into the font materials.
 */
class ImportFontViewModel(application: Application) : AndroidViewModel(application) {

    fun getFileDirectoryBean(uri: Uri): FileDirectoryBean =
        ImportFontRepository.getInstance().createFileDirectoryBean(getApplication(), uri)

    /** Copies and parses the font off the main thread; null when it is no usable font. */
    suspend fun importFont(fileDirectoryBean: FileDirectoryBean): MaterialPackageBean? =
        withContext(Dispatchers.IO) {
            ImportFontRepository.getInstance().importFont(fileDirectoryBean)
        }
}
