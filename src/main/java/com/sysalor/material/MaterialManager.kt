/*
 * Holds the material center's shared state in a single MaterialManager, which is created on first
 * use through SingletonHolder and read through instance or getInstance(). It stores the
 * Application from init(), a VIP flag, the analytics delegate, a language listener and the current
 * MaterialOptions, and logs every change to analPrefix.
 */
package com.sysalor.material

import app.analytics.AnalyticsDelegate
import android.app.Application
import com.sysalor.material.util.log
import language.LanguageChangeListener

class MaterialManager private constructor() {
    companion object {
        const val TAG = "素材中心"

        @JvmStatic
        @get:JvmName("instance")
        val instance: MaterialManager = SingletonHolder.instance

        @JvmStatic
        fun getInstance(): MaterialManager = instance
    }

    internal var materialResult: MaterialOptions? = null

    /**
     * Only init() sets this, so reading context before init() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Application
    var analPrefix: String = "综合编辑"
        set(value) {
            field = value
            log(TAG, "enterFrom :${value}")
        }

    fun init(application: Application) {
        this.applicationContext = application
    }

    private var analyticsEntity: AnalyticsDelegate? = null

    val analytics: AnalyticsDelegate?
        get() = analyticsEntity

    /**
     * Nested object, so the instance is built only when the companion first reads it, and every
     * caller gets the same one.
     */
    private object SingletonHolder {
        val instance = MaterialManager()
    }

    val context: Application
        get() = applicationContext

    private var vip = false

    var languageChangeListener: LanguageChangeListener? = null

    fun setLanguageChange(languageChange: LanguageChangeListener) {
        languageChangeListener = languageChange
    }

    /**
     * Has the same effect as setVip; both write the flag that isVip() returns.
     */
    fun isVip(isVip: Boolean) {
        this.vip = isVip
    }

    fun setVip(isVip: Boolean) {
        this.vip = isVip
    }

    fun isVip(): Boolean {
        return vip
    }

    /**
     * 设置分析数据
     * @param analyticsEntity 分析数据
     */
    fun setAnalyticsEntity(analyticsEntity: AnalyticsDelegate) {
        this.analyticsEntity = analyticsEntity
    }


}
