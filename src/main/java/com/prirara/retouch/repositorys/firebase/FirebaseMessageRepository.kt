/*
 * Keeps Firebase Cloud Messaging topic subscriptions and push-token reporting in step with a
 * language topic and a numeric version derived from the app version name. updateTopicSubscriptions
 * compares these with values stored through SPUtil, unsubscribes changed old topics and subscribes
 * the current ones. uploadPushToken reads the same stored keys to decide whether to send the
 * token, and overwrites them before sending. Because of that, calling uploadPushToken first leaves
 * updateTopicSubscriptions seeing no change, so it will not unsubscribe the old topics.
 */
package com.prirara.retouch.repositorys.firebase

import android.text.TextUtils
import app.media.Analytics
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.SPUtil
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.prirara.retouch.App
import timber.log.Timber

class FirebaseMessageRepository {

    /**
     * Single shared instance, created on first getInstance call.
     */
    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { FirebaseMessageRepository() }
        fun getInstance() = instance
    }

    /**
     * Passed unchanged to PushRegistrationClient.upload as the report target.
     */
    val reportUrl = "https://push.example/vsPush/1.0.1/pushClient/reportRegistToken.html?"

    fun updateTopicSubscriptions() {
        // 获取当前语言标识
        val language = getLanguageTopic()

        // 获取版本号（将版本号字符串转换为数字）
        val version = parseVersionCode(AppUtil.getAppVersionName(App.getInstanceDelegate()) ?: "").toString()

        // The default "0" means no version has been stored yet.
        val lastVersionName = SPUtil.getSP("sp_last_topic_version_name", "0") ?: ""
        val lastLanguage = SPUtil.getSP("sp_last_topic_language_code", "") ?: ""

        Timber.tag("firebase").d("语言：$language")
        Timber.tag("firebase").d("版本号：$version")

        // The language is stored only when none is stored yet. On a change, the old topic is
        // unsubscribed here but the new value is not saved.
        if (lastLanguage.isEmpty()) {
            SPUtil.setSP("sp_last_topic_language_code", language)
        } else if (lastLanguage != language) {
            Timber.tag("firebase").d("语言更改，解除${lastLanguage} 语言的订阅")
            FirebaseMessaging.getInstance().unsubscribeFromTopic(lastLanguage)
        }

        // Same rule as the language: the version is stored only when none exists, and an older one
        // is unsubscribed without saving the new version.
        if (lastVersionName == "0") {
            SPUtil.setSP("sp_last_topic_version_name", version)
        } else if(lastVersionName != version) {
            Timber.tag("firebase").d("版本更新，解除${lastVersionName} 版本的订阅")
            FirebaseMessaging.getInstance().unsubscribeFromTopic(lastVersionName)
        }

        // Both current topics are subscribed on every call, changed or not.
        FirebaseMessaging.getInstance().subscribeToTopic(language)
        FirebaseMessaging.getInstance().subscribeToTopic(version)
        Timber.tag("firebase").d("增加订阅主题:${language}, $version")
    }
    /**
     * Examples: "zh" with CN gives "zh_CN"; "zh" elsewhere gives "zh_TW"; "en" with US gives
     * "en_US"; "fr" with FR gives "fr_FR", then "fr".
     */
    fun getLanguageTopic(): String {
        val coty = AppUtil.getCountryCode(App.getInstanceDelegate())
        var lang = AppUtil.getSetLanguageCode(App.getInstanceDelegate())
        if (lang == "zh") {
            if (coty == "CN") {
                lang = "zh_CN"
            } else {
                lang = "zh_TW"
            }
        }

        if (!lang.contains("_")) { // 语言代码不含国家时，补上国家代码（如果能获取到）
            if (!coty.isNullOrEmpty()) {
                lang += "_" + coty
            }
        }

        val s = lang.split("_")
        // split always returns at least one element, so s[0] is always present.
        if (s.isNotEmpty()) { // 非中文和英文只保留语言，不带国家
            if (s[0] != "zh" && s[0] != "en" ) {
                lang = s[0]
            }
        }
        return lang
    }

    fun parseVersionCode(versionName: String): Int {
        try {
            if (!TextUtils.isEmpty(versionName)) {
                val versionCode = StringBuffer("") //版本号
                val versions = versionName.split("\\.".toRegex()).toTypedArray() //通过"."号分割版本
                val mainVersionLength = if(versions.size > 3) 8 else 9 //版本号主体部分长度
                val versionPartLength = if(versions.size > 3) 2 else 3 //版本号主体部分中每一段长度
                for (i in versions.indices) {
                    // Only the first four parts are used.
                    if (i > 3) { //最多处理前四段版本号，之后的不管
                        break
                    }
                    val stringBuffer = StringBuffer("")
                    // 2.32.4.5
                    if (i > 1) {
                        // From the third part on, only leading digits are kept, so "4-beta"
                        // becomes "4".
                        for (s in versions[i]) {
                            val s1 = s.toString()
                            if (TextUtils.isDigitsOnly(s1)) {
                                stringBuffer.append(s1)
                            } else if(s1 != ".") {
                                break
                            }
                        }
                    } else {
                        // The first two parts are copied as-is. A non-digit there makes toInt
                        // throw, and the method returns 0.
                        stringBuffer.append(versions[i])
                    }
                    while (stringBuffer.length < versionPartLength) { //如果长度不够，用零填补
                        stringBuffer.insert(0, 0)
                    }
                    versionCode.append(stringBuffer)
                }
                while (versionCode.length < mainVersionLength) { //如果不够主体部分长度，用零填补
                    versionCode.append(0)
                }
                // A value above Int.MAX_VALUE also throws and yields 0. Empty input yields 0 as
                // well.
                return versionCode.toString().toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 上传Firebase消息token
     *
     * 获取Firebase消息token，构建请求数据并上传到服务器
     *
     * @param pushId Firebase提供的推送ID
     */
    suspend fun uploadPushToken(pushId: String?) {
        // 检查参数有效性
        if (pushId.isNullOrEmpty()) {
            // Invalid input returns early and leaves every stored value untouched.
            return
        }

        // 检查 uuid
        val uuId = Analytics.getUuidOrEmpty()
        if (uuId.isEmpty()) {
            return
        }

        // 获取当前语言和版本信息
        val language = getLanguageTopic()
        val version = parseVersionCode(AppUtil.getAppVersionName(App.getInstanceDelegate()) ?: "").toString()
        val lastVersionName = SPUtil.getSP("sp_last_topic_version_name", "0")
        val lastLanguage = SPUtil.getSP("sp_last_topic_language_code", "")
        val lastUuId = SPUtil.getSP("sp_last_uuid", "")
        var lastPushToken = SPUtil.getSP("sp_firebase_message_token", "") ?: ""

        // The version is compared as a decimal string against the stored one. The stored values
        // may be null, which counts as a change.
        val versionSame = version == lastVersionName
        val langSame = lastLanguage.equals(language)
        val uuIdSame = lastUuId.equals(uuId)

        // Only a changed version, language or uuid triggers an upload; a new pushId alone does
        // not. These values are saved before uploading; if the upload throws, the saved uuid is
        // cleared so a later call uploads again.
        if (!versionSame || !langSame || !uuIdSame) {
            // 需要上传token
            if (!versionSame) {
                Timber.tag("firebase").d("版本号已修改----")
            }
            if (!langSame) {
                Timber.tag("firebase").d("语言编码已修改----")
                Timber.tag("firebase").d("新语言：%s", language)
            }
            if (!uuIdSame) {
                Timber.tag("firebase").d("uuid已修改----")
            }
            // 更新保存的设置
            SPUtil.setSP("sp_last_topic_version_name", version)
            SPUtil.setSP("sp_last_uuid", uuId)
            SPUtil.setSP("sp_last_topic_language_code", language)
            // 准备上传数据
            val lastString = lastPushToken
            lastPushToken = pushId
            // For example, "zh_CN" becomes "zh-CN" in the request.
            val lang = language.replace("_", "-") // 下划线替换为连字符
            Timber.tag("firebase").d("需要上传token。 language:%s, versionName:%s, uuId:%s", lang, version, uuId)
            val versionName = AppUtil.getAppVersionName(App.getInstanceDelegate()) ?: ""
            val userId = SPUtil.getSP("SP_USER_ID", "") ?: ""
            val phoneModel: String = AppUtil.oSModel
            val osVersion: String = AppUtil.oSVersion

            // 构建请求数据
            val requestMap = hashMapOf(
                "osType" to "1",                // 操作系统类型
                "pushId" to lastPushToken,      // 推送ID
                "platformType" to "5",          // 平台类型
                "oldPushId" to lastString,      // 旧的推送ID
                "pkgName" to AppUtil.getPackageName(App.getInstanceDelegate()),    // 包名
                "lang" to lang,                 // 语言
                "channelName" to "GOOGLEPLAY",  // 渠道名称
                "versionName" to versionName,   // 版本名称
                "versionCode" to AppUtil.getAppVersionCode(App.getInstanceDelegate()).toString(),     // 版本代码
                "userId" to userId,             // 用户ID
                "uuId" to uuId,                 // UUID
                "phoneModel" to phoneModel,     // 手机型号
                "osVersion" to osVersion        // 操作系统版本
            )

            // 获取上传URL
            val url = reportUrl

            // 上传出错时记录异常
            try {
                val s: String? = PushRegistrationClient.getInstance().upload(
                    url,
                    Gson().toJson(requestMap)
                )

                // The token is saved only for a non-empty response. An empty response keeps the
                // version, language and uuid just saved, so no retry happens until one of them
                // changes.
                if (!s.isNullOrEmpty()) {
                    Timber.tag("firebase").d(s)
                    SPUtil.setSP("sp_firebase_message_token", lastPushToken)
                }else{
                    Timber.tag("firebase").d("上传token 失败")
                }
            } catch (e: Exception) {
                Timber.tag("firebase").e(e, "上传token 异常")
                SPUtil.setSP("sp_last_uuid", "")
            }
        }
    }
}
