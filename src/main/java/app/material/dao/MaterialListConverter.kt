/*
 * Lets Room store a list of MaterialDbBean in a single column by serializing it to JSON with Gson
 * and parsing it back.
 */
package app.material.dao

import androidx.room.TypeConverter
import com.sysalor.material.bean.db.MaterialDbBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MaterialListConverter {

    @TypeConverter
    fun toJson2(list: List<MaterialDbBean>?): String? {
        // A null list is stored as a null column rather than as the JSON text null.
        return if (list == null) null else Gson().toJson(list)
    }

    @TypeConverter
    fun fromJson2(value: String?) :List<MaterialDbBean>?{
        val type: Type = MaterialListType().type
        return Gson().fromJson<List<MaterialDbBean>>(value,type)
    }

    /**
     * Subclassing TypeToken keeps the generic element type, so Gson builds MaterialDbBean objects
     * rather than plain maps.
     */
    class MaterialListType : TypeToken<List<MaterialDbBean>>()
}
