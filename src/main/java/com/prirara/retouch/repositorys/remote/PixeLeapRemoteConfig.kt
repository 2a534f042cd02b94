/*
 * Stores server-supplied key/value settings in a local table through RemoteDao and answers typed
 * lookups from that table. fetch uses a saved timestamp and a one-hour interval to decide between
 * the stored rows and a server call. getRemoteConfigsByService parses the response into RemoteBean
 * rows and passes them to insert, which replaces the table in a background coroutine and then
 * saves the new time in shared preferences. The getters read only the local table, so they return
 * their defaults until a successful response has been stored.
 */
package com.prirara.retouch.repositorys.remote

import android.text.TextUtils
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.net.RetrofitClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.prirara.retouch.App
import com.prirara.retouch.api.RemoteConfigApi
import com.prirara.retouch.api.RetouchApi
import com.prirara.retouch.db.PixeLeapDatabase
import app.db.dao.RemoteDao
import bean.RemoteBean
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class PixeLeapRemoteConfig(private var remoteConfigDao: RemoteDao) {

    companion object {
        /**
         * Double-checked lazy creation; the first read opens the DAO from PixeLeapDatabase using
         * the App delegate as context.
         */
        @Volatile
        @get:JvmName("instanceHolder")
        private var instance: PixeLeapRemoteConfig? = null
            get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = PixeLeapRemoteConfig(
                                PixeLeapDatabase.getInstance(App.getInstanceDelegate()).getRemoteDao()
                            )
                        }
                    }
                }
                return field!!
            }

        fun getInstance(): PixeLeapRemoteConfig {
            return instance!!
        }
    }

    private val tag = "RetouchRemoteConfig"
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms, added to the last stored time in fetch.
     */
    private val updateIntervalMs = 60 * 60 * 1000
    private val spUpdateTimeKey = "sp_insert_data_time"

    fun getDao(): RemoteDao {
        return remoteConfigDao
    }

    private fun putUpdateTime(updateTime: Long) {
        SPUtil.setSP(spUpdateTimeKey, updateTime)
    }

    fun getUpdateTime(): Long {
        // 0 until a table write has finished.
        return SPUtil.getSP(spUpdateTimeKey, 0L)
    }

    private fun onConfigCached(key: String, value: String) {
    }

    suspend fun getLocalConfigs(): List<RemoteBean> {
        Timber.tag(tag).d("从从本地获取配置文件")
        return getDao().getAll()
    }

    /**
     * Runs detached, so callers continue before the rows are written. The old rows are deleted
     * first, and the time is saved only after the insert succeeds, so a failure leaves the
     * previous time in place.
     */
    private fun insert(localConfigs: List<RemoteBean>) {
        GlobalScope.launch {
            try {
                getDao().deleteAll()
                Timber.tag(tag).d("插入数据")
                getDao().insert(localConfigs)
                val newUpdateTime = System.currentTimeMillis()
                Timber.tag(tag).d("插入数据完成 时间%s", DateUtil.formatDate(newUpdateTime, "yyyy-MM-dd HH:mm:ss"))
                putUpdateTime(newUpdateTime)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    suspend fun getString(key: String, defaultValue: String): String {
        return try {
            val s = withContext(Dispatchers.IO) { getDao().getValue(key) }
            // An empty stored value counts as absent, and a failed read also yields the default.
            if (s.isNotEmpty()) {
                s
            } else {
                defaultValue
            }
        } catch (e: Exception) {
            defaultValue
        }
    }

    suspend fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val s = getString(key, defaultValue.toString())
        return try {
            // Only "true" in any letter case gives true; other text, such as "1", gives false
            // rather than the default.
            s.toBoolean()
        } catch (e: Exception) {
            defaultValue
        }
    }

    suspend fun getInt(key: String, defaultValue: Int): Int {
        val s = getString(key, defaultValue.toString())
        return try {
            // "42" gives 42; text that is not a decimal Int, such as "4.2", throws and falls back
            // to the default.
            s.toInt()
        } catch (e: Exception) {
            defaultValue
        }
    }

    suspend fun <T> getBeanData(key: String, clazz: Class<T>): T? {
        return try {
            val s = getString(key, "")
            // Null for an empty value and, through the catch, for JSON that Gson cannot map to
            // clazz.
            if (TextUtils.isEmpty(s)) {
                null
            } else Gson().fromJson(s, clazz)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getRemoteConfigs(): List<RemoteBean> {
        return getRemoteConfigsByService()
    }

     suspend fun fetch(): List<RemoteBean> {
        val lastUpdateTime = getUpdateTime()
        val curTime = System.currentTimeMillis()
        Timber.tag(tag).d("上次更新时间%s", DateUtil.formatDate(lastUpdateTime, "yyyy-MM-dd HH:mm:ss"))
        Timber.tag(tag).d("请求刷新时间%s", DateUtil.formatDate(curTime, "yyyy-MM-dd HH:mm:ss"))
        // Example: a last update at 10:00 gives a next request time of 11:00, so a call at 10:30
        // is checked against the 10:00 to 11:00 window.
        val nextRequestTime: Long = updateIntervalMs + lastUpdateTime
        Timber.tag(tag).d("下一次更新时间：%s", DateUtil.formatDate(nextRequestTime, "yyyy-MM-dd HH:mm:ss"))
        // When DateUtil.belongCalendar accepts the current time for that window, the stored rows
        // are returned without a network call; otherwise the server is asked.
        return if (DateUtil.belongCalendar(Date(curTime), Date(lastUpdateTime), Date(nextRequestTime))) {
            Timber.tag(tag).d("不更新文件")
            getLocalConfigs()
        } else {
            Timber.tag(tag).d("更新文件")
            // An empty list here means the request failed or had no keyInfo, and nothing was
            // stored.
            val list: List<RemoteBean> = getRemoteConfigsByService()
            for (remoteConfig in list) {
                onConfigCached(remoteConfig.key, remoteConfig.value)
            }
            list
        }
    }

    suspend fun getRemoteConfigsByService(): List<RemoteBean> {
        return withContext(Dispatchers.IO) {
            try {
                App.getInstanceDelegate().analysis("后台_策略请求")
                Timber.tag(tag).d("从服务器更新新的配置文件")
                val params: MutableMap<String, String> = HashMap()
                params.putAll(RetouchApi.getCommonParams())
                val pair: JsonObject? = RetrofitClient.getInstance().build(RemoteConfigApi::class.java).getRemoteConfig(params)
                if (pair != null) {
                    val pJson = pair.toString()
                    val o = JSONObject(pJson)
                    // A null response or one without keyInfo gives an empty list and leaves the
                    // table and update time unchanged.
                    if (o.has("keyInfo")) {
                        val keyInfo = o.getJSONArray("keyInfo")
                        val list: MutableList<RemoteBean> = ArrayList()

                        for (i in 0 until keyInfo.length()) {
                            val jsonObject = keyInfo.getJSONObject(i)
                            // Every key of every object becomes one row, so
                            // [{"a":"1","b":"2"},{"c":"3"}] gives three rows; getString also turns
                            // numbers and booleans into text.
                            val iterator: Iterator<*> = jsonObject.keys()
                            while (iterator.hasNext()) {
                                val k = iterator.next().toString()
                                val v = jsonObject.getString(k)
                                val remoteConfig = RemoteBean(k, v)
                                list.add(remoteConfig)
                                onConfigCached(remoteConfig.key, remoteConfig.value)
                            }
                        }
                        App.getInstanceDelegate().analysis("后台_请求成功")
                        // Started without waiting, so the list returned below may be ahead of what
                        // the table holds.
                        insert(list)
                        return@withContext list
                    }
                }
                ArrayList()
            } catch (e: Throwable) {
                e.printStackTrace()
                ArrayList()
            }
        }
    }
}
