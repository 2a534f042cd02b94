/*
 * Wraps Gson parsing so that exceptions are swallowed: an object parse gives null and a list parse
 * gives an empty list.
 */
package com.sysalor.editor.util

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser

object GsonUtil {

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> fromJsonToList(json: String?, cls: Class<T>): List<T> {
        return try {
            val gson = Gson()
            val mList = mutableListOf<T>()
            // The text must be a JSON array at the top level, because otherwise asJsonArray
            // throws; each element is then mapped to cls one at a time.
            val array: JsonArray = JsonParser().parse(json).asJsonArray
            for (elem in array) {
                mList.add(gson.fromJson(elem, cls))
            }
            mList
        } catch (e: Exception) {
            emptyList()
        }
    }
}
