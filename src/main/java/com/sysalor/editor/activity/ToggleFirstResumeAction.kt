/*
 * Callable action that inverts the activity's firstResume flag on each call.
 */
package com.sysalor.editor.activity

class ToggleFirstResumeAction(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        activity.firstResume = !activity.firstResume
    }
}
