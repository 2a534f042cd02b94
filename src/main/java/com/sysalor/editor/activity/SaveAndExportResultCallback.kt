/*
 * Adapts a no-argument block to a Boolean callback, running it whatever the success value.
 */
package com.sysalor.editor.activity

private class SaveAndExportResultCallback(private val block: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        block()
    }
}
