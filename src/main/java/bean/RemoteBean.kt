package bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One remote-config entry cached by PixeLeapRemoteConfig (table RemoteBean, columns as in
 * app.db.dao.RemoteDaoImpl).
 */
@Entity(tableName = "RemoteBean")
class RemoteBean(
    @PrimaryKey
    @ColumnInfo(name = "remote_key")
    var remoteKey: String?,
    @ColumnInfo(name = "remote_value")
    var remoteValue: String?
) {
    val key: String get() = remoteKey ?: ""

    val value: String get() = remoteValue ?: ""
}
