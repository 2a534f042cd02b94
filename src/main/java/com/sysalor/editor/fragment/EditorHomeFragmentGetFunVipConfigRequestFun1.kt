/*
 * Wraps a callback so that invoking this object just runs it.
 */
package com.sysalor.editor.fragment

/*package*/ internal class EditorHomeFragmentGetFunVipConfigRequestFun1(
    private val useFun: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        useFun()
    }
}
