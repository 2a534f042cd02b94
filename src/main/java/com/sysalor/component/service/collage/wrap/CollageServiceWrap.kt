/*
 * Routes the splice and subtitle gallery launches to a lazily loaded CollageService and passes the
 * caller's Context straight through.
 */
package com.sysalor.component.service.collage.wrap

import android.content.Context
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.collage.CollageService

object CollageServiceWrap {
    val service by lazy { AutoServiceUtil.load(CollageService::class.java) }

    fun startGalleryToSplice(context: Context) {
        // If no CollageService was loaded, nothing opens.
        service?.startGalleryToSplice(context)
    }

    fun startGalleryToSubtitle(context: Context) {
        service?.startGalleryToSubtitle(context)
    }
}
