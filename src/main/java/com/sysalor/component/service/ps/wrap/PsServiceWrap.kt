/*
 * Forwards paged image queries and gallery opening to a PsService loaded on first use, with a
 * fallback for when none is loaded.
 */
package com.sysalor.component.service.ps.wrap

import android.app.Activity
import android.net.Uri
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.ps.PsService
import io.reactivex.Observable

object PsServiceWrap {

    private val service = lazy { AutoServiceUtil.load(PsService::class.java) }

    private fun getService() = service.value

    fun getImageUriByFolder(
        arrayOf: Array<String>,
        page: Int,
        pageSize: Int,
        listOf: List<String>
    ): Observable<List<Uri>> =
        getService()?.getImageUriByFolder(arrayOf, page, pageSize, listOf)
            ?: Observable.empty()

    fun openGallery(activity: Activity, requestCode: Int) {
        getService()?.openGallery(activity, requestCode)
    }
}
