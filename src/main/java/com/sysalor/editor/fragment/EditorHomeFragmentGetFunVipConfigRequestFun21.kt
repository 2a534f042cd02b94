/*
 * Runs the wrapped callback only when given true; false does nothing.
 */
package com.sysalor.editor.fragment

/*package*/ internal class EditorHomeFragmentGetFunVipConfigRequestFun21(
    private val useFun: () -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            useFun()
        }
    }
}
