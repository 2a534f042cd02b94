/*
 * Builds the shared request parameters and the encrypted, signed payloads for the AI service.
 * getPublicParams gathers package, language, channel, app version and a timestamp from
 * AIServiceLib, and getPublicMultipartBodyBuilder copies these into form fields. The two sign
 * methods pack priority, a stored service UUID and a timestamp into JSON. They encrypt that JSON
 * with a fixed RSA public key and pair it with an MD5 signature. UUIDs and their fetch times live
 * in SPUtil, keyed by a service base URL, so AIServiceLib.init must have run first.
 */
package com.sysalor.aiservice.api

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.util.AiServiceAppUtil
import com.sysalor.aiservice.util.Base64Utils
import com.sysalor.aiservice.util.Md5Util
import com.sysalor.aiservice.util.RSAUtils
import com.sysalor.aiservice.util.SPUtil
import com.google.gson.Gson

import okhttp3.MultipartBody

object ServiceConfigs {
    /**
     * 普通的优先级
     */
    const val NORMAL_PRIORITY = "50"

    /**
     * vip的优先级
     */
    const val VIP_PRIORITY = "99"

    /**
     * 15 * 1000 * 60 gives 900,000 milliseconds, which is fifteen minutes.
     */
    const val MAX_TIME_INTERVAL = 15 * 1000 * 60

    const val TAG = "AiService"

    /**
     * 获取加密和签名
     */
    fun getDecryptAndSign(priority: String, aiFunAction: AiFunAction, vararg extraData : Pair<String, String>) : Pair<String, String>{
        // Only the UUID half of the pair is used here; it is empty if nothing was stored under the
        // base URL that ServiceApis resolves.
        val serviceUUIDInfo = getServiceUUIDInfoByAiFunType()
        val uid = serviceUUIDInfo.first
        val time = System.currentTimeMillis().toString()
        val pkgName = AiServiceAppUtil.getPackageName(AIServiceLib.context)
        val keyValue = mutableMapOf<String, String>(
            Pair("appTime", time),
            Pair("priority", priority),
            Pair("uId", uid),
            Pair("pkgName", AiServiceAppUtil.getPackageName(AIServiceLib.context))
        )
        // Extra pairs are written after the fixed ones, so an extra key such as priority overrides
        // the built-in value.
        extraData.forEach {
            keyValue[it.first] = it.second
        }
        val gson = Gson()
        val json = gson.toJson(keyValue)
        // encryptRsa already returns an empty string on failure, so the payload may be empty while
        // the signature is still computed.
        val decryptData = try {
            encryptRsa(json)
        } catch (t: Throwable) {
            ""
        }

        // The signature is the MD5 of the three values joined as one string, with the same time
        // string that goes inside the payload; for example, package "a.b", UUID "u1" and time
        // "1000" give the MD5 of "a.bu11000".
        val signData = Md5Util.encoderByMd5(pkgName + uid + time)
        return Pair(decryptData, signData)
    }

    /**
     * 客户端传到服务端的公共参数
     */
    fun getPublicParams(): HashMap<String, String> {
        val publicParams = HashMap<String, String>()
        publicParams["pkgName"] = AiServiceAppUtil.getPackageName(AIServiceLib.context)
        publicParams["lang"] = AIServiceLib.lang
        publicParams["channelName"] = AIServiceLib.channelName
        publicParams["appVersion"] = AiServiceAppUtil.getAppVersionName(AIServiceLib.context) ?: ""
        publicParams["version"] = AiServiceAppUtil.getAppVersionCode(AIServiceLib.context).toString()
        // The time is read on each call, so every request carries a fresh timestamp.
        publicParams["appTime"] = System.currentTimeMillis().toString()
        return publicParams
    }

    fun getPublicMultipartBodyBuilder(): MultipartBody.Builder {
        val builder = MultipartBody.Builder()
        getPublicParams().forEach {
            builder.addFormDataPart(it.key, it.value)
        }
        return builder
    }

    /**
     * 用公钥加密后Base64编码，除去了换行符
     */
    private fun encryptRsa(data: String): String {
        return try {
            val publicK = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8lOG7IZvz23OkRhWL8k2ST657nhGN7nMfe3AiFvvZKzlV7TkgvNwy43C3To5WuS+TK71jLoed1zAm7zvt6PdIPQAVn3a+P55XYt92sUsUVARYm1liaste+btGQgaDWYWnDWE13H54uDd1hQ4QT8b+5hp5qHqVPdKNYdPmav9JYwIDAQAB"
            val publicKey = RSAUtils.loadPublicKey(publicK)
            val encryptByte = RSAUtils.encryptData(data.toByteArray(), publicKey)
            val decryptData = Base64Utils.encode(encryptByte)
            // Every newline is removed so the result is one line; carriage returns are left as
            // they are.
            decryptData.replace("\n", "")
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }

    /**
     * 拿到云端的UUID, SP Key用Url
     */
    fun getServiceUUID(): String {
        // The key is whatever AIServiceLib.baseUrl holds now, so changing baseUrl reads a
        // different stored UUID; a missing value gives an empty string.
        return SPUtil.getSP(AIServiceLib.baseUrl, "")?:""
    }

    const val SP_PRE_GET_UUID_TIME = "sp_pre_get_uuid_time"

    fun getServiceUUIDInfo(key : String) : Pair<String, Long>{
        // The fetch time is stored under the key with the suffix appended, so key K has its time
        // under "Ksp_pre_get_uuid_time"; the defaults are an empty string and 0.
        return Pair(SPUtil.getSP(key, "")?:"", SPUtil.getSP("$key$SP_PRE_GET_UUID_TIME", 0L))
    }

    fun updateServiceUUIDInfo(key : String, uuid : String, lastGetServiceUUIDTime : Long){
        SPUtil.setSP(key, uuid)
        SPUtil.setSP("$key$SP_PRE_GET_UUID_TIME", lastGetServiceUUIDTime)
    }

    fun getServiceUUIDInfoByAiFunType() : Pair<String, Long>{
        return getServiceUUIDInfo(ServiceApis.getBaseUrlByAiFunAction())
    }

    /**
     * 获取火山的加密和签名
     */
    fun getVolcanoDecryptAndSign(priority: String, vararg params : Pair<String, String>) : Pair<String, String>{
        // Unlike getDecryptAndSign, this reads the UUID stored under AIServiceLib.baseUrl rather
        // than under the URL from ServiceApis.getBaseUrlByAiFunAction.
        val uuid = ServiceConfigs.getServiceUUID()
        val time = System.currentTimeMillis().toString()
        val pkgName = AiServiceAppUtil.getPackageName(AIServiceLib.context)
        // The payload has two nested objects: original holds priority, uId and appTime, and
        // volcengine holds the given params as string properties.
        val json = jsonObjectValueOf(
                Pair("original", jsonObjectValueOf(
                        Pair("priority", priority),
                        Pair("uId", uuid),
                        Pair("appTime", time))
                ),
                Pair("volcengine", jsonObjectValueOf(*params))
        ).toString()
        val decryptData = try {
            encryptRsa(json)
        } catch (t: Throwable) {
            ""
        }

        val signData = Md5Util.encoderByMd5(pkgName + uuid + time)
        return Pair(decryptData, signData)
    }
}
