package com.sysalor.material.util.download

import com.sysalor.material.api.RetrofitManager
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.api.MaterialApi
import com.sysalor.material.util.FileUtil
import com.sysalor.material.util.isVipMaterial
import com.sysalor.material.util.log
import material.cache.FreePeriodDateManager
import ff.l_2
import java.io.File

class SingleDownload : MaterialDownloadEntity {
    init {
        log(msg = "下载：${SingleDownload::class.java.simpleName}")
    }

    override fun download(
        materialPackageBean: MaterialPackageBean,
        config: Config
    ): l_2<Int> {
        val finalDestPath =
            MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId ?: 0)?.getAbsolutePath() + File.separator
        // Only the first bean is downloaded; get(0) throws if the list is present but empty.
        val picUrl = materialPackageBean.materialBeans?.get(0)?.pic
        val fileName = FileUtil.getFileName(picUrl)

        return RetrofitManager.getApiService()
            .downLoadFile(picUrl ?: "")
            .y { body ->
                MaterialApi.saveResponse(body, finalDestPath, fileName)
            }.a0(qf.a_2.b())
            .M(hf.a_2.a())
            .p {
                // pic is set to the same finalDestPath + fileName that saveResponse received, so
                // it names the saved file.
                materialPackageBean.materialBeans?.get(0)?.let { itemBean ->
                    itemBean.pic = finalDestPath + fileName
                    // Only VIP material gets freePeriodDate: a free-period time when the config
                    // grants one, otherwise the fixed "1".
                    if (isVipMaterial(itemBean)) {
                        if (config.giveFreeUseDate) {
                            itemBean.freePeriodDate =
                                FreePeriodDateManager.getInstance().getFreePeriodTime()
                        } else {
                            itemBean.freePeriodDate = "1"
                        }
                    }
                }
            }
    }
}
