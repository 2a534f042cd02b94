/*
 * Downloads the zipped frame archives of a package into the category folder, unzips each one,
 * points the bean's picBgImage at the extracted folder, and sets the free period of VIP beans. A
 * package with several beans uses one stream per bean that reports percentages. A single-bean
 * package saves the raw response body instead and unzips only once that save completes. All
 * streams are merged, subscribed on IO and observed on the main thread.
 */
package com.sysalor.material.util.download

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.sysalor.material.api.MaterialApi
import com.sysalor.material.api.RetrofitManager
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.isVipMaterial
import com.sysalor.material.util.log
import material.cache.MaterialPackageManager
import io.reactivex.Observable
import java.io.File

class PhotoFrameDownLoad : MaterialDownloadEntity {

    init {
        log(string = "下载：${PhotoFrameDownLoad::class.java.simpleName}")
    }

    override fun download(
        materialPackageBean: MaterialPackageBean,
        config: Config
    ): Observable<Int> {
        val finalDestPath =
            MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId ?: 0)?.getAbsolutePath() + File.separator
        val materialBeans = materialPackageBean.materialBeans
        val count = materialBeans?.size ?: 1

        val observableSet = materialPackageBean.materialBeans?.mapIndexed { index, bean ->
            val fileName = FileUtil.getFileName(bean.pic)

            //这里是要区分这个合成边框是要下一个还是多个
            if (materialPackageBean.materialBeans?.size ?: 0 > 1) {
                MaterialApi
                    .downloadFile(bean.pic ?: "", finalDestPath + fileName)
                    .map {
                        //解压
                        FileUtil.unZip(it)

                        //设置下载地址
                        bean.picBgImage = it.replace(".zip", "")

                        //设置可使用时间
                        if (bean.isVipMaterial) {
                            if (config.giveFreeUseDate) {
                                bean.freePeriodDate =
                                    MaterialPackageManager.getInstance().getFreePeriodTime()
                            } else {
                                bean.freePeriodDate = "1"
                            }
                        }
                        ((index + 1) / count.toDouble() * 100).toInt()
                    }
            } else {
                // The values emitted here are whatever saveResponseBody produces, not the per-bean
                // percent of the other branch.
                RetrofitManager.getApiService()
                    .downLoadFile(bean.pic ?: "")
                    .flatMap { body ->
                        MaterialApi.saveResponseBody(body, finalDestPath, fileName)
                    }
                    .doOnComplete {
                        // The path is rebuilt from the folder and the URL-derived file name, the
                        // same name that was passed to saveResponseBody.
                        val path = finalDestPath + fileName
                        //解压
                        FileUtil.unZip(path)

                        //设置下载地址
                        bean.picBgImage = path.replace(".zip", "")

                        //设置可使用时间
                        if (bean.isVipMaterial) {
                            if (config.giveFreeUseDate) {
                                bean.freePeriodDate =
                                    MaterialPackageManager.getInstance().getFreePeriodTime()
                            } else {
                                bean.freePeriodDate = "1"
                            }
                        }
                    }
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
