package com.prirara.retouch.db.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One free-plan use not yet reported to the server (table ImgUseUploadRecordingBean, columns as in
 * app.db.dao.ImgUseUploadRecordingBeanDaoImpl).
 */
@Entity(tableName = "ImgUseUploadRecordingBean")
class ImgUseUploadRecordingBean {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0

    @ColumnInfo(name = "recording_date")
    var recordingDate: Long = 0
}
