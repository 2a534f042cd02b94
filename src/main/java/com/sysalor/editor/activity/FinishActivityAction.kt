/*
 * Wraps finishing the given EditorActivity as a no-argument function object.
 */
package com.sysalor.editor.activity

private class FinishActivityAction(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
