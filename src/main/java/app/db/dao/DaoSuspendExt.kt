package app.db.dao

import com.prirara.retouch.db.bean.FreePlanInfoBean
import com.prirara.retouch.db.bean.ImgUseUploadRecordingBean

/*
 * The names the repositories call for the suspending DAO methods: insert/delete of single rows.
 */

suspend fun ImgUseUploadRecordingBeanDao.insert(vararg beans: ImgUseUploadRecordingBean) {
    insert3(arrayOf(*beans))
}

suspend fun ImgUseUploadRecordingBeanDao.delete(bean: ImgUseUploadRecordingBean) {
    delete(arrayOf(bean))
}

suspend fun FreePlanInfoDao.insert(bean: FreePlanInfoBean) {
    insert2(bean)
}
