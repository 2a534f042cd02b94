package com.sysalor.material.repositorys.material

import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.functions.Function

/**
 * An empty list yields 0, while a first package without a categoryId yields null, so callers can
 * tell the two apart.
 */
object FirstCategoryIdMapper : Function<List<MaterialPackageBean>, Int?> {

    override fun apply(packages: List<MaterialPackageBean>): Int? {
        return if (packages.isEmpty()) {
            0
        } else {
            packages[0].categoryId
        }
    }
}
