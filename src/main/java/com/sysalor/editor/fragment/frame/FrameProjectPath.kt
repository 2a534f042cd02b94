/*
 * Builds a project directory path under the app's files directory named by the current
 * millisecond; the directory is not created.
 */
package com.sysalor.editor.fragment.frame

import com.sysalor.editor.EditorLib

internal fun frameProjectPath(): String {
    return EditorLib.getContext().filesDir.absolutePath + "/project-frame/" + System.currentTimeMillis().toString()
}
