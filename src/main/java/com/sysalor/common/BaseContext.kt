/*
 * Holds process-wide settings in one shared instance: a Context, a base URL, the app type, the
 * channel, the user id, the global and VIP flags, and a default params map. init must run before
 * getContext, getBaseUrl or getString, because the lateinit fields throw until they are set.
 */
package com.sysalor.common

import android.content.Context
import android.util.Log

import java.util.HashMap

class BaseContext private constructor() {

    companion object {
        @JvmStatic
        @get:JvmName("instanceHolder")
        val instance: BaseContext = Singleton.holder

        @JvmStatic
        fun getInstance(): BaseContext = instance

        object Singleton {
            val holder = BaseContext()
        }
    }

    private lateinit var mContext: Context
    private lateinit var mBaseUrl: String
    var mAppType: Int = 28
    var mFlavorChannel = ""
    var userId: String = ""
    var isGlobal: Boolean = false
    /**
     * The JvmName renames avoid JVM signature clashes between the property getters and the
     * explicit getBaseUrl, getContext and isVip functions.
     */
    @get:JvmName("isVipFlag")
    var isVip = false
    var defaultParamsMap: HashMap<String, String> = HashMap()

    fun getBaseUrl(): String {
        return mBaseUrl
    }

    val baseUrl: String @JvmName("baseUrl") get() = mBaseUrl

    fun getContext(): Context {
        return mContext
    }

    val context: Context @JvmName("context") get() = mContext

    fun init(context: Context, baseUrl: String, baseContext: BaseContext.() -> Unit) {
        this.mContext = context
        this.mBaseUrl = baseUrl
        // The block runs after the context and URL are set, with this instance as receiver, so it
        // can read them and overwrite the other fields.
        baseContext.invoke(this)

        Log.e(
            "BaseContext", "appType:" + mAppType +
                    ", 渠道名称：" + mFlavorChannel +
                    ", 用户id:" + userId +
                    ", isGlobal:" + isGlobal
        )
    }

    fun getString(resId: Int): String {
        return getContext().getString(resId)
    }

    fun isVip(vip: Boolean) {
        this.isVip = vip
    }

    fun isVip(): Boolean = isVip
}
