/*
 * Downloads the first material bean of a package through the API service and saves the response
 * body into the category folder under the file name taken from its URL. On completion it repoints
 * that bean's pic to the saved local file and sets the free period of a VIP bean. The emitted
 * integers come straight from saveResponseBody.
 */
package com.sysalor.material.util.download

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.sysalor.material.api.RetrofitManager
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.api.MaterialApi
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.isVipMaterial
import com.sysalor.material.util.log
import material.cache.MaterialPackageManager
import io.reactivex.Observable
import java.io.File

class SingleDownload : MaterialDownloadEntity {
    init {
        log(string = "下载：${SingleDownload::class.java.simpleName}")
    }

    override fun download(
        materialPackageBean: MaterialPackageBean,
        config: Config
    ): Observable<Int> {
        val finalDestPath =
            MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId ?: 0)?.getAbsolutePath() + File.separator
        // Only the first bean is used; a null list gives a null URL, which is requested as an
        // empty string.
        val picUrl = materialPackageBean.materialBeans?.get(0)?.pic
        val fileName = FileUtil.getFileName(picUrl)

        return RetrofitManager.getApiService()
            .downLoadFile(picUrl ?: "")
            .flatMap { body ->
                MaterialApi.saveResponseBody(body, finalDestPath, fileName)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                materialPackageBean.materialBeans?.get(0)?.let { itemBean ->
                    itemBean.pic = finalDestPath + fileName
                    if (itemBean.isVipMaterial) {
                        if (config.giveFreeUseDate) {
                            itemBean.freePeriodDate =
                                MaterialPackageManager.getInstance().getFreePeriodTime()
                        } else {
                            itemBean.freePeriodDate = "1"
                        }
                    }
                }
            }
    }
}
