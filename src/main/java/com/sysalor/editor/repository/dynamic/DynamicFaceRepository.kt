package com.sysalor.editor.repository.dynamic

import com.sysalor.common.BaseContext
import com.sysalor.common.util.FileUtil
import com.sysalor.component.bean.dynamic.OrderBean
import com.sysalor.component.service.appusedata.wrap.AppUseDataServiceWrap
import com.sysalor.editor.bean.dynamic.DynamicFaceInfoBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DynamicFaceRepository {

    companion object {
        /**
         * Created on first access and then shared by all callers; the class keeps no state between
         * calls.
         */
        val instance by lazy {
            DynamicFaceRepository()
        }
    }

    private fun String.toAssetUri() = "file:///android_asset/$this"

    /**
     * dynamic face materials bundled in assets, ordered by the dynamic config when it has entries
     */
    suspend fun getDynamicFaceMaterial(): List<DynamicFaceInfoBean> {
        val baseFolder = "dynamic"
        // Names of the entries directly under "dynamic"; when this is null, both branches below
        // return an empty list.
        val assets = BaseContext.instance.context.assets.list(baseFolder)
        val dynamicFaceInfoBeanList = ArrayList<DynamicFaceInfoBean>()

        val dynamicConfig = withContext(Dispatchers.IO) {
            AppUseDataServiceWrap.getDynamicConfig()
        }
        // With no config entries, every asset subfolder is listed in asset order, and its own
        // configure.txt supplies bgm, template id, default flag and order id.
        if (dynamicConfig.animatelist.isEmpty()) {
            val folderList = ArrayList<String>()
            assets?.forEach {
                folderList.add("$baseFolder/$it")
            }
            folderList.forEach {
                val assetsPath = "$it/alive.webp"
                // Strips the file name to reach the folder, so "dynamic/x/alive.webp" gives
                // "dynamic/x/configure.txt".
                val configFilePath = assetsPath.replace("alive.webp", "") + "configure.txt"
                val content =
                    FileUtil.readAssetsFile(configFilePath).toString()
                val orderBean = Gson().fromJson(content, OrderBean::class.java)
                dynamicFaceInfoBeanList.add(
                    DynamicFaceInfoBean(
                        assetsPath.toAssetUri(),
                        orderBean.Template.bgm,
                        false,
                        "",
                        orderBean.Template.template_id,
                        orderBean.Template.default,
                        orderBean.order_id
                    )
                )

            }
        } else {
            // Sorts the config list in place by numeric order_id, so "10" comes after "2"; a
            // non-numeric order_id throws NumberFormatException.
            dynamicConfig.animatelist.sortBy { it.order_id.toInt() }
            // The outer loop runs over config entries, so the result keeps the sorted order; a
            // config entry with no matching folder is dropped, and one folder matched by two
            // config entries is added twice.
            for (i in dynamicConfig.animatelist.indices) {
                assets?.forEach {
                    if (dynamicConfig.animatelist[i].Template.template_id == it) {
                        val assetsPath =
                            "$baseFolder/$it/alive.webp".toAssetUri()
                        dynamicFaceInfoBeanList.add(
                            DynamicFaceInfoBean(
                                assetsPath,
                                dynamicConfig.animatelist[i].Template.bgm,
                                false,
                                "",
                                dynamicConfig.animatelist[i].Template.template_id,
                                dynamicConfig.animatelist[i].Template.default,
                                dynamicConfig.animatelist[i].order_id
                            )
                        )
                    }
                }
            }
        }
        return dynamicFaceInfoBeanList
    }
}
