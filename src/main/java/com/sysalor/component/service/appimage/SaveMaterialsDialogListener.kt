package com.sysalor.component.service.appimage

import android.net.Uri

/**
 * Events of the save-material dialog; NormalSaveMaterialDialogListener maps them to lambdas.
 */
interface SaveMaterialsDialogListener {
    fun clickLeftBtnListener()

    fun clickRightBtnListener()

    fun closeDialogListener()

    fun cancelDialogListener()

    fun saveSuccessListener(uri: Uri)
}
