/*
 * Pages image Uris from the given folders, filtered by MIME types, and opens the gallery with a
 * request code.
 */
package com.sysalor.component.service.ps

import android.app.Activity
import android.net.Uri
import io.reactivex.Observable

interface PsService {
    fun getImageUriByFolder(
        folders: Array<String>,
        page: Int,
        pageSize: Int,
        mimeTypes: List<String>
    ): Observable<List<Uri>>

    fun openGallery(activity: Activity, requestCode: Int)
}
