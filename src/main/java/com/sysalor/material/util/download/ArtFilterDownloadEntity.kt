package com.sysalor.material.util.download

import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.Observable

/**
 * An art-filter package: every filter file of the package is fetched into the filter folder,
 * the same way as MultipleDownLoad, with the same progress and free-period handling.
 */
class ArtFilterDownloadEntity : MaterialDownloadEntity {
    override fun download(bean: MaterialPackageBean, mConfig: Config): Observable<Int> =
        MultipleDownLoad().download(bean, mConfig)
}
