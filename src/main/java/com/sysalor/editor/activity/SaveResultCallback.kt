/*
 * Boolean callback that ignores the success flag and always runs its block.
 */
package com.sysalor.editor.activity

private class SaveResultCallback(private val block: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        block()
    }
}
