package com.sysalor.material.util.download

import com.sysalor.material.api.MaterialApi
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.util.FileUtil
import com.sysalor.material.util.isVipMaterial
import com.sysalor.material.util.log
import material.cache.FreePeriodDateManager
import ff.l_2
import java.io.File

class MultipleDownLoad : MaterialDownloadEntity {

    init {
        log(msg = "下载：${MultipleDownLoad::class.java.simpleName}")
    }

    override fun download(
        materialPackageBean: MaterialPackageBean,
        config: Config
    ): l_2<Int> {
        val materialBeans = materialPackageBean.materialBeans
        // A null list counts as 1 so the progress division never divides by zero.
        val count = materialBeans?.size ?: 1

        val finalDestPath =
            MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId ?: 0)?.getAbsolutePath() + File.separator

        // Each bean reports (index + 1) / count * 100; with 4 beans the third reports 75 and the
        // last 100.
        val observableSet = materialPackageBean.materialBeans?.mapIndexed { index, materialBean ->
            val fileName = FileUtil.getFileName(materialBean.pic)

            MaterialApi
                .download(materialBean.pic ?: "", finalDestPath + fileName)
                .J {
                    // pic is overwritten with the download result, so the remote address is no
                    // longer kept on the bean.
                    materialBean.pic = it
                    if (isVipMaterial(materialBean)) {
                        // Only VIP material gets freePeriodDate: a free-period time when the
                        // config grants one, otherwise the fixed "1".
                        if (config.giveFreeUseDate) {
                            materialBean.freePeriodDate =
                                FreePeriodDateManager.getInstance().getFreePeriodTime()
                        } else {
                            materialBean.freePeriodDate = "1"
                        }
                    }
                    ((index + 1) / count.toDouble() * 100).toInt()
                }
        }

        return l_2.L(observableSet)
            .a0(
                qf.a_2.b()
            ).M(
                hf.a_2.a()
            )

    }
}
