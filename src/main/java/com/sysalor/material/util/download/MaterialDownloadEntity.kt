/*
 * Declares a download contract that emits Int results through an RxJava Observable imported as
 * ResultStream.
 */
package com.sysalor.material.util.download

import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.Observable as ResultStream

interface MaterialDownloadEntity {
    /**
     * Leaving out mConfig creates a new default Config on each call.
     */
    fun download(bean: MaterialPackageBean, mConfig: Config = Config()): ResultStream<Int>
}
