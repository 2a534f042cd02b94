/*
 * Adapts SaveMaterialsDialogListener events to optional lambdas. Each event method invokes its
 * matching property if set and otherwise does nothing. The overloads with the same names assign
 * those properties, giving the builder-style block that
 * AppImageServiceWrap.showSaveMaterialsDialog takes as its listener parameter.
 */
package com.sysalor.component.service.appimage

import android.net.Uri

class NormalSaveMaterialDialogListener : SaveMaterialsDialogListener {

    /**
     * All handlers start as null, so events are ignored until they are configured.
     */
    var clickLeftBtnListener: (() -> Unit)? = null
    var clickRightBtnListener: (() -> Unit)? = null
    var closeDialogListener: (() -> Unit)? = null
    var cancelDialogListener: (() -> Unit)? = null
    var saveSuccessListener: ((Uri) -> Unit)? = null

    override fun clickLeftBtnListener() {
        clickLeftBtnListener?.invoke()
    }

    /**
     * Kotlin tells this apart from the no-argument override by its lambda parameter. A later call
     * replaces the earlier handler.
     */
    fun clickLeftBtnListener(clickLeftBtnListener: () -> Unit) {
        this.clickLeftBtnListener = clickLeftBtnListener
    }

    override fun clickRightBtnListener() {
        clickRightBtnListener?.invoke()
    }

    fun clickRightBtnListener(clickRightBtnListener: () -> Unit) {
        this.clickRightBtnListener = clickRightBtnListener
    }

    /**
     * 关闭弹窗
     */
    override fun closeDialogListener() {
        closeDialogListener?.invoke()
    }

    fun closeDialogListener(closeDialogListener: () -> Unit) {
        this.closeDialogListener = closeDialogListener
    }

    /**
     * 取消保存
     */
    override fun cancelDialogListener() {
        cancelDialogListener?.invoke()
    }

    fun cancelDialogListener(cancelDialogListener: () -> Unit) {
        this.cancelDialogListener = cancelDialogListener
    }

    override fun saveSuccessListener(uri: Uri) {
        saveSuccessListener?.invoke(uri)
    }

    fun saveSuccessListener(saveSuccessListener: (Uri) -> Unit) {
        this.saveSuccessListener = saveSuccessListener
    }
}
