/*
 * Declares a suspend switch for server retouching and launchers for the remove-brush, blemish and
 * clone-stamp screens on an image Uri. The ForResult forms report back to an Activity or a
 * Fragment under requestCode.
 */
package com.sysalor.component.service.removebrush

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment

interface RemoveBrushService {
    suspend fun useServiceRetouch(): Boolean

    fun startRemoveBrushActivity(activity: Activity, imageUri: Uri)

    fun startRemoveBrushActivityForResult(activity: Activity, imageUri: Uri, requestCode: Int)

    fun startRemoveBrushActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int)

    fun startBlemishActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int)

    fun startCloneStampActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int)
}
