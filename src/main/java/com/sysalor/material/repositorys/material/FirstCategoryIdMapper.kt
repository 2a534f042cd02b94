package com.sysalor.material.repositorys.material

import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.functions.Function

/**
 * An empty list, or a first package without a categoryId, yields 0: RxJava 2's map step refuses
 * null.
 */
object FirstCategoryIdMapper : Function<List<MaterialPackageBean>, Int?> {

    override fun apply(packages: List<MaterialPackageBean>): Int? {
        return if (packages.isEmpty()) {
            0
        } else {
            packages[0].categoryId ?: 0
        }
    }
}
