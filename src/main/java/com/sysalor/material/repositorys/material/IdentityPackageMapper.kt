/*
 * Passes each package through unchanged, as the map step between filtering and collecting in
 * getMaterialPackages.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.functions.Function

object IdentityPackageMapper : Function<MaterialPackageBean, MaterialPackageBean> {
    override fun apply(materialPackage: MaterialPackageBean): MaterialPackageBean {
        return materialPackage
    }
}
