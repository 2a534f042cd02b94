package bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A downloaded resource (tutorial video ...) looked up by its name (table Item, see
 * app.db.dao.ItemDaoImpl): the name is the key, type the resource folder, path the local file.
 */
@Entity(tableName = "Item")
class Item {
    @PrimaryKey
    @ColumnInfo(name = "name")
    var name: String = ""

    @ColumnInfo(name = "type")
    var type: String = ""

    @ColumnInfo(name = "path")
    var path: String = ""
}
