/*
 * Buffers material-usage events as pairs of a type key and a formatted event string, then sends
 * them as one batch. Callers add records, optionally replacing earlier ones under the same key.
 * Later they either upload the buffer through Context.analysis or discard it. Upload and clear
 * both leave the list empty, and the buffer is shared through the lazy singleton.
 */
package com.sysalor.common.analytics

import com.sysalor.common.BaseContext
import logging.AppLogger

class AnalyticsCache {

    private var records: MutableList<Pair<String, String>> = ArrayList()

    companion object {
        val instance: AnalyticsCache by lazy {
            AnalyticsCache()
        }
    }

    /**
     * 统计--素材使用日志
     * 格式：素材数据_主题id前10位_编号_导出成功
     *
     * @param typeName 类型
     * @param index 编号
     * @param themeId 主题id
     * @param replaceExisting 是否替换已存在的
     */
    fun addMaterialAnal(
        typeName: String,
        index: Int,
        themeId: String,
        replaceExisting: Boolean = false
    ) {
        try {
            if (themeId.isEmpty()) {
                return
            }
            // Throws when themeId is shorter than 10 characters, and the catch below then drops
            // the record silently, so "abc" adds nothing.
            val substring = themeId.substring(0, 10)
            val type = "素材数据_${substring}_${index}_导出成功"
            if (replaceExisting) {
                // The filter builds a new list, so records is reassigned rather than edited in
                // place.
                records = records.filter {
                    // 把已存在的去掉
                    it.first != typeName
                }.toMutableList()
            }
            AppLogger.tag("素材使用日志").d("添加：$type")
            records.add(typeName to type)
        } catch (e: Exception) {
        }
    }

    /**
     * 上传已记录的素材统计并清空记录
     */
    fun applyMaterialAnalytics() {
        AppLogger.tag("素材使用日志").d("开始上传 ----------->")
        records.forEach { pair ->
            AppLogger.tag("素材使用日志").d("上传：${pair.second}")
            // Each event is posted on an IO coroutine, so sending can still be in progress after
            // the loop and the clear below finish.
            BaseContext.instance.context.analysis(pair.second)
        }
        AppLogger.tag("素材使用日志").d("上传完成 <-----------")
        records.clear()
    }

    /**
     * 清理素材统计记录（全部）
     */
    fun clearAllMaterialAnalRecord() {
        records.clear()
    }

    /**
     * 清理素材统计记录（单独某个）
     *
     * @param typeName 类型
     */
    fun clearMaterialAnalRecord(typeName: String) {
        records = records.filter { it.first != typeName }.toMutableList()
    }
}
