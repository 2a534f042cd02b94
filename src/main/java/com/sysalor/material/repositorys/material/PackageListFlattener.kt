/*
 * Turns one emitted package list into a stream of its packages in list order, so later steps can
 * filter them one at a time.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object PackageListFlattener : Function<List<MaterialPackageBean>, ObservableSource<out MaterialPackageBean>> {
    override fun apply(materialPackageBean: List<MaterialPackageBean>): ObservableSource<out MaterialPackageBean> {
        return Observable.fromIterable(materialPackageBean)
    }
}
