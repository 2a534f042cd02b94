/*
 * Function object that starts scanning on the given EditorActivity when invoked.
 */
package com.sysalor.editor.activity

private class StartScanAction(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        activity.startToScan()
    }
}
