/*
 * Opens the share bottom sheet for the given URIs. Its callback leaves select mode once the dialog
 * reports back.
 */
package com.prirara.retouch.ui.fragment.home

import android.net.Uri
import com.prirara.retouch.ui.dialog.ShareBottomDialog
import java.util.ArrayList

internal fun HomeFragment.showShareDialog(uriList: ArrayList<Uri>) {
    ShareBottomDialog.newInstance(10000, uriList).apply {
        setShareCallback(ShareCallbackAction(this@showShareDialog))
        show(parentFragmentManager, "shareDialog")
    }
}
