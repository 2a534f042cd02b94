/*
 * Applies the same split as PackageSplitter to the collected result of getMaterialPackages, but
 * returns an empty list unchanged instead of reading its first element.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.bean.db.MaterialPackageBean
import material.cache.MaterialPackageManager
import io.reactivex.functions.Function

object ResultPackageSplitter :
    Function<List<MaterialPackageBean>, List<MaterialPackageBean>> {

    override fun apply(packages: List<MaterialPackageBean>): List<MaterialPackageBean> {
        // The list is empty when the fetch returned nothing or every package was filtered out for
        // having no materials. Checking for that first keeps packages[0] from throwing.
        return if (packages.isEmpty()) {
            packages
        } else {
            val manager = MaterialPackageManager.getInstance()

            // split each package into one package per material
            return if (manager.isTextTemplateCategory(packages[0].categoryId ?: 0)) {
                // As in PackageSplitter, only the first package's category decides the mode. For
                // example, two packages with 1 and 4 materials become 5 clones, each holding one
                // material, in order.
                val fixedPackages = mutableListOf<MaterialPackageBean>()
                for (originPackage in packages) {
                    originPackage.materialBeans?.let { list ->
                        for (materialBean in list) {
                            val clone = originPackage.clone()
                            clone.materialBeans = mutableListOf(materialBean)
                            fixedPackages.add(clone)
                        }
                    }
                }
                fixedPackages
            } else {
                packages
            }
        }
    }
}
