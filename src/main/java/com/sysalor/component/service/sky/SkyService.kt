/*
 * Opens the sky screen for a GalleryImage, returning to the Fragment under requestCode.
 */
package com.sysalor.component.service.sky

import androidx.fragment.app.Fragment
import com.sysalor.common.bean.GalleryImage

interface SkyService {
    fun openSky(fragment: Fragment, image: GalleryImage, requestCode: Int, pageFrom: Int)
}
