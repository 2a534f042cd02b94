/*
 * Reshapes a package list. When the first package's category is a text template category, each
 * package is cloned once per material, and each clone holds only that material. Otherwise the list
 * is returned as it is.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.bean.db.MaterialPackageBean
import material.cache.MaterialPackageManager
import io.reactivex.functions.Function

object PackageSplitter :
    Function<List<MaterialPackageBean>, List<MaterialPackageBean>> {

    override fun apply(packages: List<MaterialPackageBean>): List<MaterialPackageBean> {
        // The list must not be empty, because only packages[0] decides the mode;
        // ThemeListFlatMapper calls this only for non-empty theme lists.
        val manager = MaterialPackageManager.getInstance()

        // split each package into one package per material
        return if (manager.isTextTemplateCategory(packages[0].categoryId ?: 0)) {
            // For example, packages with 2 and 3 materials become 5 single-material clones, in
            // order. A package whose materials are null adds nothing.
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
