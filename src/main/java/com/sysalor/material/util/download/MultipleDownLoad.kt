/*
 * Downloads every material bean of a package at once into the category's folder and reports
 * progress as percentages. Each bean gets its own download stream, whose result repoints the
 * bean's pic to the saved path and sets the free period of VIP beans. The streams are merged,
 * subscribed on the IO scheduler and observed on the main thread.
 */
package com.sysalor.material.util.download

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.sysalor.material.api.MaterialApi
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.isVipMaterial
import com.sysalor.material.util.log
import material.cache.MaterialPackageManager
import io.reactivex.Observable
import java.io.File

class MultipleDownLoad : MaterialDownloadEntity {

    init {
        log(string = "下载：${MultipleDownLoad::class.java.simpleName}")
    }

    override fun download(
        materialPackageBean: MaterialPackageBean,
        config: Config
    ): Observable<Int> {
        val materialBeans = materialPackageBean.materialBeans
        // A null list falls back to 1, so the divisor below is never zero.
        val count = materialBeans?.size ?: 1

        // A null categoryId falls back to 0; the trailing separator lets file names be appended
        // directly.
        val finalDestPath =
            MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId ?: 0)?.getAbsolutePath() + File.separator

        val observableSet = materialPackageBean.materialBeans?.mapIndexed { index, materialBean ->
            val fileName = FileUtil.getFileName(materialBean.pic)

            MaterialApi
                .downloadFile(materialBean.pic ?: "", finalDestPath + fileName)
                .map {
                    materialBean.pic = it
                    if (materialBean.isVipMaterial) {
                        if (config.giveFreeUseDate) {
                            materialBean.freePeriodDate =
                                MaterialPackageManager.getInstance().getFreePeriodTime()
                        } else {
                            materialBean.freePeriodDate = "1"
                        }
                    }
                    ((index + 1) / count.toDouble() * 100).toInt()
                }
        }

        return Observable.merge(observableSet)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )

    }
}
