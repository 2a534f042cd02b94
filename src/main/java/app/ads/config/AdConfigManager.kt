/*
 * Holds ad placement settings in one shared instance. loadFromAssets reads a template keyed by
 * placement and advertiser into adConfig. loadConfigJson or reloadConfig then parse a JSON whose
 * keys are placements and whose arrays name each placement's advertiser. buildAdBeans joins the
 * two into AdBean lists kept in adsByPlacement, which getAds reads. The template must be loaded
 * first, because a placement missing from it is skipped.
 */
package app.ads.config

import app.common.util.AdLog
import app.common.util.AssetJsonReader
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.type.AdSize
import org.json.JSONArray
import org.json.JSONObject

class AdConfigManager {
    /**
     * Maps a placement id to its built AdBean list; a placement appears here only if its build
     * returned a non-null list.
     */
    var adsByPlacement = HashMap<String, List<AdBean>>()

    /**
     * 保留广告位
     */
    private var keepPlacements:MutableList<String> = ArrayList()
    /**
     * 忽略广告位
     */
    private var ignoredPlacements:MutableList<String> = ArrayList()

    /**
     * Template read by loadFromAssets: each placement key holds an object mapping advertiser names
     * to arrays of ad entries, plus an optional adType string. It stays empty if loading fails.
     */
    private var adConfig: JSONObject = JSONObject()
    companion object {
        /**
         * 单例实例
         */
        @Volatile
        private var instance: AdConfigManager? = null

        // Double-checked locking: the volatile field lets the fast path skip the lock, and the
        // second null check inside the lock stops two threads from each creating an instance.
        fun getInstance():AdConfigManager{
            return instance ?: synchronized(this) {
                instance ?: AdConfigManager().also { instance = it }
            }
        }
    }



    /**
     * 配置广告
     */
    fun loadConfigJson(configJson: String) {
        try {
            AdLog.logInfo("广告配置", "开始配置广告")
            // A malformed string, or a placement whose value is not an array, throws here or in
            // parsePlacements. The catch only logs, so placements stored before the failure stay
            // and later ones are never parsed.
            val advertisers = JSONObject(configJson)
            parsePlacements(advertisers)
            AdLog.logInfo("广告配置", "配置广告结束")
        } catch (e: Exception) {
            AdLog.logInfo(
                "广告配置",
                "添加广告配置失败:" + e.message
            )
        }
    }

    /**
     * @param advertisers
     * 解析初始化广告和配置广告位
     */
    fun parsePlacements(advertisers: JSONObject) {
        val placements = advertisers.keys()
        while (placements.hasNext()) {
            val placement = placements.next()
            val jsonArray = advertisers.getJSONArray(placement)
            val adBeans = buildAdBeans(placement, jsonArray)
            // A null result (no template entry, unknown advertiser, ignored placement or a parse
            // error) leaves any earlier list for this placement untouched.
            if (adBeans != null) {
                adsByPlacement[placement] = adBeans
                AdLog.logInfo("广告配置", "成功配置广告位:$placement")
            }
        }
    }

    /**
     * @param adPlacementId
     * 添加配置忽略广告位
     */
    fun addIgnoredPlacement(adPlacementId: String) {
        // Duplicates are allowed, and this list is read only while building. A placement already
        // in adsByPlacement therefore stays until the next reset and reload.
        ignoredPlacements.add(adPlacementId)
    }

    /**
     * @param assetsPath
     * 加载广告配置文件路径
     */
    fun loadFromAssets(assetsPath: String) {
        try {
            adConfig = JSONObject(AssetJsonReader.readAssetText(
                AdConfigure.getLazyInstance(), assetsPath))
            AdLog.logInfo("广告配置", "初始化广告位配置成功")
        } catch (e: Exception) {
            AdLog.logInfo("广告配置", "初始化广告位配置失败")
            AdLog.logInfo("广告配置", e.message)
        }
    }

    /**
     * @param isKeepActivityPlacement
     *
     * 清空广告配置
     */
    fun resetAds(isKeepActivityPlacement: Boolean) {
        // true keeps only keys listed in keepPlacements, removing the rest through the iterator so
        // the map is not modified under a for-each; false empties the map.
        if (isKeepActivityPlacement) {
            AdLog.logInfo(
                "广告配置", "清空广告配置执行忽略列表"
            )
            AdLog.logInfo("广告配置", "开始执行。。。。")
            val iterator = adsByPlacement.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val key = entry.key
                if (!keepPlacements.contains(key)) {
                    iterator.remove()
                }
            }
            AdLog.logInfo("广告配置", "执行完成。。。。")
        } else {
            adsByPlacement.clear()
        }
    }

    fun getAds(adPlacement: String): List<AdBean>? {
        return adsByPlacement[adPlacement]
    }

    /**
     * 构建广告位数据
     */
    fun buildAdBeans(placement: String, array: JSONArray): List<AdBean>? {
        try {
            // Only the first array entry decides the result: every path after the template check
            // returns. The continue fires for all entries alike, since it tests the placement, not
            // the entry. Example: {"home":[{"type":"2","img":"a.png"}]} with template
            // {"home":{"adType":"banner","custom":[{"adId":"x"}]}} gives one AdBean with
            // advertiser custom, adType banner, size (-1, 50) and img a.png.
            for (i in 0 until array.length()) {
                val data = array.getJSONObject(i)
                val type = data.optString("type", "1")
                var advertiser = data.optString("name")
                val img = data.optString("img", "")
                val des = data.optString("des", "")
                val link = data.optString("link", "")
                val adName = data.optString("name", "")
                val adStrategyId = data.optString("adstrategyId", "")
                // Any type other than "1" selects the template's "custom" advertiser instead of
                // the entry's name.
                if (!type.equals("1")) {
                    advertiser = "custom"
                }
                if (!adConfig.has(placement)) {
                    AdLog.logInfo(
                        "广告配置",
                        "AdConfig.Json 未配置当前广告位数据 :$placement, 请检查AdConfig.Json文件"
                    )
                    continue
                }
                val advertisersJson = adConfig.getJSONObject(placement)
                // An advertiser missing from the placement's template rejects the whole placement;
                // no later entry is tried.
                if (!advertisersJson.has(advertiser)) {
                    return null
                }


                if (ignoredPlacements.contains(placement)) {
                    AdLog.logInfo(
                        "广告配置",
                        "广告位:$placement, 已经被添加到忽略列表"
                    )
                    return null
                }
                val adConfigs = advertisersJson.getJSONArray(advertiser)
                val adType = advertisersJson.optString("adType", "")
                val adBeans = ArrayList<AdBean>()
                val length = adConfigs.length()
                for (j in 0 until length) {
                    val adConfig = adConfigs.getJSONObject(j)
                    val adId = adConfig.optString("adId", "")
                    val width = adConfig.optInt("width", -1)
                    val height = adConfig.optInt("height", 50)
                    // A non-empty adType on the placement object overrides the adType on each ad
                    // entry.
                    val adType0 =
                        if (adType == null || adType.length == 0) adConfig.optString(
                            "adType",
                            ""
                        ) else adType
                    val adBean = AdBean()
                    adBean.adType = adType0
                    adBean.advertiser = advertiser
                    adBean.setPlacement(placement)
                    adBean.id = adId
                    adBean.adSize = AdSize(width, height)
                    adBean.setName(adName)
                    adBean.setAdstrategyId(adStrategyId)

                    if (advertiser.equals("custom")) {
                        adBean.setImg(img)
                        adBean.setLink(link)
                        adBean.setDes(des)
                    }
                    adBeans.add(adBean)
                }
                return adBeans
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun removeIgnoredPlacement(adPlacementId: String) {
        ignoredPlacements.remove(adPlacementId)
    }


    /**
     * @param configJson
     * 重新加载广告配置
     */

    fun reloadConfig(configJson: String) {
        // Clearing first drops placements absent from the new JSON. The lock keeps two reloads
        // from interleaving their clear and parse steps.
        synchronized(this) {
            resetAds(false)
            loadConfigJson(configJson)
        }
    }
}
