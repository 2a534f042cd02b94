/*
 * Sets an OK result, hides the loading view and closes the host activity, switching to the main
 * thread because each step touches UI.
 */
package com.sysalor.editor.fragment.frame

import android.app.Activity
import android.view.View
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FrameFragment.finishWithResult() {
    withContext(Dispatchers.Main) {
        activity?.setResult(Activity.RESULT_OK)
        // requireView throws if the fragment's view has already been destroyed.
        requireView().findViewById<View>(R.id.view_loading)?.visibility = View.GONE
        activity?.finish()
    }
}
