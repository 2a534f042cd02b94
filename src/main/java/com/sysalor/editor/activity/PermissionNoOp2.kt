/*
 * Another stateless function object that does nothing when it is invoked.
 */
package com.sysalor.editor.activity

private object PermissionNoOp2 : () -> Unit {
    override fun invoke() {
    }
}
