/*
 * Fetches frame materials through FrameRepository and hands each one to a caller's callback
 * according to its category, with the repository work run on the IO dispatcher. It also serves
 * remote and local frame lists, starts downloads, and refreshes a package bean from locally stored
 * JSON. The methods share themeIndexMap, which indexThemes fills from lists loaded by theme id and
 * from filtered local lists. getLocalFrameLists then uses it to drop items whose theme is already
 * indexed, so theme loads must run before it for filtering to happen, and clearFrameMap resets
 * this.
 */
package com.sysalor.editor.viewmodel.frame

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import android.graphics.Bitmap

import androidx.lifecycle.ViewModel

import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.template.TemplateBean
import com.sysalor.editor.repository.frame.FrameRepository
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.util.GsonUtil
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FrameViewModel:ViewModel(){
    /**
     * Maps each theme id to the first index at which indexThemes saw it. An entry is never
     * overwritten, only removed by clearFrameMap, and the index belongs to whichever list first
     * produced it.
     */
    val themeIndexMap = HashMap<String, Int>()
    suspend fun getFrameData(
        bean:MaterialDataItemBean,
        onFrameInfo: (fromColor: String, bean: FrameInfoBean) -> Unit,
        onTemplate: (fromColor: String, bean: TemplateBean) -> Unit,
        onBitmap: (data: Bitmap) -> Unit
    ) {
        // Any category other than the three below reaches the empty else branch, so no callback
        // fires.
        when(bean.materialPackageBean?.categoryId?:""){
            MaterialCategory.Frame.categoryid->{
                getAutoFrameInfoData(bean)?.let {
                    // A callback fires only when both halves of the pair are non-null; a null pair
                    // or a missing half reports nothing.
                    if (it.first != null && it.second != null) {
                        onFrameInfo.invoke(it.first!!, it.second!!)
                    }
                }
            }
            MaterialCategory.TEMPLATE_FRAME.categoryid->{
                getTemplateFrameInfoData(bean)?.let {
                    if (it.first != null && it.second != null) {
                        onTemplate.invoke(it.first!!, it.second!!)
                    }
                }
            }
            MaterialCategory.COLORFUL_FRAME.categoryid->{
                getColorfulFrameBitmap(bean)?.let {
                    onBitmap.invoke(it)
                }
            }
            else->{

            }
        }
    }


    suspend fun getTemplateFrameInfoData(bean: MaterialDataItemBean): Pair<String?, TemplateBean?>? {
        // The repository call runs on Dispatchers.IO, so callers may suspend from the main thread.
        return withContext(Dispatchers.IO) {
            FrameRepository.instance.getTemplateFrameData(bean)
        }
    }

    suspend fun getAutoFrameInfoData(bean: MaterialDataItemBean): Pair<String?, FrameInfoBean?>? {
        return withContext(Dispatchers.IO) {
            FrameRepository.instance.getAutoFrameData(bean)
        }
    }

    suspend fun getColorfulFrameBitmap(bean: MaterialDataItemBean): Bitmap? {
        return withContext(Dispatchers.IO) {
            FrameRepository.instance.getColorFrameBitmap(bean)
        }
    }

    fun getFrameLists(
        tabId: Int,
        materialTypeApi: String="BorderMaterial2022"
    ): Observable<List<MaterialDataItemBean>> {
        return FrameRepository.instance.getFrameList(materialTypeApi, tabId)
    }

    /**
     * The filtering map runs on the io scheduler together with the repository work, and the result
     * is delivered on the main thread.
     */
    fun getLocalFrameLists(tabId: Int): Observable<List<MaterialDataItemBean>> {
        return FrameRepository.instance.getLocalFrameLists(tabId)
            .map { list: List<MaterialDataItemBean> -> removeKnownThemes(list.toMutableList()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Once this is cleared, removeKnownThemes drops nothing until themes are indexed again.
     */
    fun clearFrameMap(){
        themeIndexMap.clear()
    }

    suspend fun getLocalFrameByThemeId(id: String): List<MaterialDataItemBean>? {
        return withContext(Dispatchers.IO) {
            val list = FrameRepository.instance.getLocalFrameByThemeId(id)
            // Indexing happens inside the IO context, before the list is returned.
            list?.let { frameList ->
                indexThemes(frameList)
            }
            list
        }
    }

    /**
     * No schedulers are set here, so the indexing in map runs on whatever thread the repository
     * emits on.
     */
    fun getLocalFrameByThemeIdObservable(themeId: String): Observable<List<MaterialDataItemBean>> {
        return FrameRepository.instance.getLocalFrameByThemeIdObservable(themeId)
            .map { indexFrameList(it) }
    }

    // Remembers the first position of every theme id in the list.
    fun indexThemes(list: List<MaterialDataItemBean>) {
        // Items with a null or empty theme id are skipped. For example, themes [A, B, A] give A→0
        // and B→1, and a later list containing A leaves A→0 in place.
        for (i in list.indices) {
            val item = list[i]
            val themeId = item.materialPackageBean?.themeId
            if (!themeId.isNullOrEmpty()) {
                if (!themeIndexMap.containsKey(themeId)) {
                    themeIndexMap[themeId] = i
                }
            }
        }
    }

    private fun indexFrameList(list: List<MaterialDataItemBean>): List<MaterialDataItemBean> {
        indexThemes(list)
        return list
    }

    private fun removeKnownThemes(list: MutableList<MaterialDataItemBean>): List<MaterialDataItemBean> {
        // Do reverse removing because indexes change when an item is removed.
        for (i in list.size - 1 downTo 0) {
            val bean = list[i]
            val pkgBean = bean.materialPackageBean
            if (pkgBean != null) {
                // indexThemes never stores a null key, so a package with a null themeId is never
                // matched here.
                if (themeIndexMap.containsKey(pkgBean.themeId)) {
                    list.removeAt(i)

                    if (i + 1 < list.size) {
                        if (list[i + 1].itemType == 1) {
                            list.removeAt(i)
                        }
                    }
                }
            }
        }

        // The themes that survive are indexed with positions in this filtered list, so a repeated
        // call would remove them as well.
        indexThemes(list)

        // Drop a single remaining item of type 1.
        if (list.size == 1 && list[0].itemType == 1) {
            list.removeAt(0)
        }

        if (list.isEmpty()) {
            return ArrayList()
        }

        return list
    }

    fun normalFrameItems(): List<MaterialDataItemBean> {
        return FrameRepository.instance.assetsFrame()
    }

    suspend fun updateMaterialFreeDate(bean: MaterialDataItemBean) {
        withContext(Dispatchers.IO) {
            ServiceMaterialRepository.instance.updateMaterialFreeDate(bean)
        }
    }

    fun downloadFrame(
        materialDataItemBean: MaterialDataItemBean,
        prefix: String,
    ): Observable<Int> {
        // The download is subscribed on the io scheduler and its emissions arrive on the main
        // thread.
        return FrameRepository.instance.downloadFrame(materialDataItemBean,prefix)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun update(packageBean: MaterialPackageBean) {
        // Only the first material bean is read and rewritten in this method.
        val data = packageBean.materialBeans?.get(0)?.pic
        val newPackageBean =
            if (packageBean.materialBeans != null && data != null) {
                // The replacement package is parsed from the local package JSON, looked up by the
                // theme id and the first material's pic.
                GsonUtil.fromJson(
                    MaterialLocalData.instance.getNormalData().getPackageJson(
                        packageBean.themeId,
                        data
                    ), MaterialPackageBean::class.java
                )
            } else {
                null
            }
        if (newPackageBean != null) {
            // The first material's cornerType is carried from the current bean onto the reloaded
            // one before the material list is swapped in.
            newPackageBean.materialBeans?.get(0)?.cornerType =
                packageBean.materialBeans!![0].cornerType
            packageBean.isDownload = true
            packageBean.materialBeans = newPackageBean.materialBeans
        }

        // This runs even when no replacement package was found, so the first material always ends
        // up loading from its iconPath file.
        packageBean.materialBeans?.get(0)?.materialLoadSealed =
            MaterialLoadSealed.FileMaterial(packageBean.materialBeans?.get(0)?.iconPath ?: "")
    }
}
