/*
 * Holds the library-wide settings as a singleton and starts the two cut-out models. init stores
 * the context, language, channel name and base URL first. It then queues two background tasks on
 * ThreadPoolUtil: one for the default model and one for the sky model at the given path. Other
 * code, such as ServiceConfigs, reads these fields to build requests, so init must run before them
 * or the lateinit properties throw. Several properties rename their generated JVM accessor with
 * JvmName so that the explicit setX and getX functions beside them do not clash on the JVM.
 */
package com.sysalor.aiservice

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.sysalor.aiservice.anal.AnalyticsEntity
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.service.EnergyService
import com.sysalor.aiservice.service.LocalAiService
import com.sysalor.aiservice.service.VolcanoService
import com.sysalor.aiservice.util.ThreadPoolUtil

import org.wysaid.myUtils.CutOutModel
import org.wysaid.myUtils.CutOutSkyMobile

@SuppressLint("StaticFieldLeak")
object AIServiceLib {
    /**
     * 高速CDN地址
     */
    const val HIGH_SPEED_CDN = "https://cdn.example/"

    /**
     * 调试模式
     */
    @set:JvmName("setDebugValue")
    var isDebug = false

    fun setDebug(debug: Boolean) {
        isDebug = debug
    }

    /**
     * 语言
     */
    lateinit var lang: String
        /**
         * lang and channelName can only be set through init; reading either before init throws
         * UninitializedPropertyAccessException.
         */
        private set

    /**
     * 渠道名称
     */
    lateinit var channelName: String
        private set

    /** 发送统计信息 */
    @set:JvmName("setAnalEntityValue")
    var analEntity: AnalyticsEntity? = null

    fun setAnalEntity(analEntity: AnalyticsEntity?) {
        this.analEntity = analEntity
    }

    /** 会员 */
    internal var isVip: Boolean = false
        /**
         * Only code inside the module can read this flag; code outside changes it through
         * setIsVip.
         */
        private set

    fun setIsVip(isVip: Boolean) {
        this.isVip = isVip
    }

    /**
     * 是否开启了高速CDN 默认不开启
     */
    var enableHighSpeedCdn = false

    internal var supportHighSpeedCdnFunList = mutableListOf<AiFunAction>()

    /**
     * 设置一下支持加速的方法
     */
    fun setSupportHighSpeedCdnFun(vararg aiFunAction: AiFunAction) {
        // Clearing first makes each call replace the whole list instead of appending to it, and a
        // call with no arguments leaves the list empty.
        supportHighSpeedCdnFunList.clear()
        supportHighSpeedCdnFunList.addAll(aiFunAction)
    }

    /**
     * 初始化直接赋值, 模型放在线程中初始化
     * @param lang 语言
     * @param channelName 渠道名称
     * @param skyModel 天空模型路径
     * @param serviceUrl 请求地址
     */
    @JvmStatic
    fun init(context: Context, lang: String, channelName: String, skyModel: String, serviceUrl: String) {
        // The fields are assigned before the tasks are queued because initModel reads context on
        // the pool thread.
        this.context = context
        this.lang = lang
        this.channelName = channelName
        this.baseUrl = serviceUrl
        // init does not wait for either model, so it returns before they are ready; a failure in
        // either is printed and swallowed inside initModel.
        ThreadPoolUtil.execute {
            initModel("", 0)
        }
        ThreadPoolUtil.execute {
            initModel(skyModel, 1)
        }
    }

    fun analysis(s: String) {
        try {
            // Any Throwable from this call is logged and dropped, so analysis never throws to its
            // caller.
            com.sysalor.aiservice.util.analysis(s)
        } catch (e: Throwable) {
            Log.e("swap_face", "FaceSwapLib 没有初始化 context为空")
        }
    }

    @set:JvmName("setPlatIdValue")
    var platId: String = "cncup"

    fun setPlatId(platId: String) {
        this.platId = platId
    }

    @set:JvmName("setFuncIdValue")
    var funcId: String = "matting"

    fun setFuncId(funcId: String) {
        this.funcId = funcId
    }

    /**
     * 全局Context
     */
    @JvmStatic
    @get:JvmName("contextValue")
    lateinit var context: Context
        private set

    fun getContext(): Context = context

    /**
     * 请求地址
     */
    var baseUrl: String = "https://api.example/"

    /**
     * 初始化GL的模型
     * @param modelPath 模型文件路径
     * @param modelType 0 默认模型, 1 天空模型
     */
    private fun initModel(modelPath: String, modelType: Int) {
        try {
            when (modelType) {
                0 -> CutOutModel.getInstance(0).initialize(context)
                // Type 1 expects getInstance(1) to be a CutOutSkyMobile; the cast, setModelPath
                // and initialize all run inside the try, so a failure is only printed. Type 0
                // ignores modelPath, and any other type does nothing.
                1 -> (CutOutModel.getInstance(1) as CutOutSkyMobile).setModelPath(modelPath).initialize(context)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @get:JvmName("energyServiceValue")
    val energyService: EnergyService
        get() = EnergyService

    fun getEnergyService(): EnergyService = energyService

    val localAiService: LocalAiService
        get() = LocalAiService

    val volcanoService: VolcanoService
        get() = VolcanoService

    suspend fun updateAiServiceUUID() {
        ServiceApis.updateServiceUUID()
    }
}
