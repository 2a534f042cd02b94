/*
 * A single shared function object whose invocation does nothing.
 */
package com.sysalor.editor.activity

private object PermissionNoOp1 : () -> Unit {
    override fun invoke() {
    }
}
