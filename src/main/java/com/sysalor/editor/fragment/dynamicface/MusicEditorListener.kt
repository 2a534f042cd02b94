/*
 * Records an EpEditor outcome in a shared Ref: true on success, false on failure; progress is
 * ignored.
 */
package com.sysalor.editor.fragment.dynamicface

import VideoHandle.OnEditorListener
import kotlin.jvm.internal.Ref

class MusicEditorListener(private val result: Ref.ObjectRef<Boolean>) : OnEditorListener {
    override fun onSuccess() {
        result.element = true
    }

    override fun onFailure() {
        result.element = false
    }

    override fun onProgress(progress: Float) {
    }
}
