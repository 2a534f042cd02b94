/*
 * Cancelling the exit dialog finishes the editor without cleanup or tips.
 */
package com.sysalor.editor.activity

class ExitDialogCancel(
    private val activity: EditorActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
