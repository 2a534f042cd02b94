// Stand-in for com.tbruyelle.rxpermissions2.Permission of RxPermissions 0.9.x/0.10.x (JitPack only,
// not on Maven Central): the result of one requested permission.
package com.tbruyelle.rxpermissions2

class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean = false
) {
    override fun toString(): String =
        "Permission{name='$name', granted=$granted, shouldShowRequestPermissionRationale=$shouldShowRequestPermissionRationale}"
}
