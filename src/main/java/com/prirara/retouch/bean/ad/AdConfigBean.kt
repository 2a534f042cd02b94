/*
 * Pairs a Gson JsonObject ad list with a country, and getAdListJson re-serializes it to text.
 */
package com.prirara.retouch.bean.ad

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.Serializable

data class AdConfigBean(val adlist: JsonObject, val country: String) : Serializable {
    fun getAdListJson(): String = Gson().toJson(adlist)
}
