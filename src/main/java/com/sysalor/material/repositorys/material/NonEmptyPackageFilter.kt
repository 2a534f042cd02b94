/*
 * Lets a package through only when its material list is non-null and holds at least one material.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.functions.Predicate

object NonEmptyPackageFilter : Predicate<MaterialPackageBean> {
    override fun test(it: MaterialPackageBean): Boolean {
        return !(it.materialBeans.isNullOrEmpty())
    }
}
