/*
 * Turns material packages into one flat list of rows for a music picker, with one row per material
 * and a single separator row closing each non-empty package. getBgmMusicMaterialList fetches a
 * page of 10 packages from the service as JSON. It parses that JSON with Gson and maps it through
 * toBaseMaterials on the IO scheduler, then delivers the result on the main thread. For each item,
 * a locally stored package JSON can replace the remote picture URI with a local file path.
 * downloadMusicMaterial only delegates to ServiceMaterialRepository.
 */
package com.sysalor.editor.repository.dynamic

import android.net.Uri
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.repository.material.BaseMaterial
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.util.getCornerType
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.data.service.MaterialServiceData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MusicRepository {

    companion object {
        val instance by lazy {
            MusicRepository()
        }
    }

    /**
     * Mutates the input beans (themeDescription and possibly pic), so running twice over the same
     * beans appends the position number twice.
     */
    fun toBaseMaterials(materialPackageBeans: List<MaterialPackageBean>): MutableList<BaseMaterial> {
        val gson = Gson()
        val datas = ArrayList<BaseMaterial>()
        materialPackageBeans.forEach { materialPackageBean ->
            val materialBeans = materialPackageBean.materialBeans
            val temp = ArrayList<BaseMaterial>()
            materialBeans?.forEachIndexed { i, materialBean ->
                val position = i + 1
                val cornerType = getCornerType(i, materialBeans)
                // Appends the 1-based position padded to two digits: index 0 gives "01", index 9
                // gives "10", and index 99 gives "100".
                materialBean.themeDescription =
                    materialBean.themeDescription + (if (position < 10) "0$position" else position)

                val pic = materialBean.pic
                val uri = Uri.parse(pic)
                // Starts with loading from the parsed remote URI; this is replaced below only when
                // a usable local copy is found.
                var loadSealed: MaterialLoadSealed = MaterialLoadSealed.UriMaterial(uri)
                var update = false
                pic?.let {
                    // Looks up JSON stored for this theme and picture; malformed JSON is caught
                    // and becomes null, leaving the remote URI and update=false.
                    MaterialLocalData.instance.getNormalData().getPackageJson(materialPackageBean.themeId, it)?.let {
                        val packageBean = try {
                            gson.fromJson(it, MaterialPackageBean::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        // Takes the pic of the first material in the stored package and switches
                        // to a file load only when that pic is non-blank.
                        val localPic = packageBean?.materialBeans?.get(0)?.pic
                        localPic?.let {
                            if (it.isNotBlank()) {
                                materialBean.pic = it
                                loadSealed = MaterialLoadSealed.FileMaterial(it)
                                update = true
                            }
                        }
                    }
                }

                // item type 2: music material
                temp.add(
                    BaseMaterial(
                        2, MaterialPackageBean().apply {
                            // Each row gets a new package that copies the parent's metadata but
                            // holds only this one material.
                            categoryId = materialPackageBean.categoryId
                            adLock = materialPackageBean.adLock
                            themeId = materialPackageBean.themeId
                            addTime = materialPackageBean.addTime
                            themePackageDescription = materialPackageBean.themePackageDescription
                            themePackageMainPic = materialPackageBean.themePackageMainPic
                            this.materialBeans = listOf(materialBean)
                        },
                        loadSealed,
                        MaterialLoadSealed.FileMaterial(materialBean.iconPath ?: ""),
                        cornerType,
                        false,
                        update
                    )
                )
            }
            // Packages with a null or empty material list add nothing, not even a separator.
            if (temp.isNotEmpty()) {
                datas.addAll(temp)
                // item type 1: separator after each package
                datas.add(BaseMaterial(1))
            }
        }

        return datas
    }

    fun downloadMusicMaterial(materialDataItemBean: MaterialDataItemBean, prefix: String) =
        ServiceMaterialRepository.instance.downloadMaterials(materialDataItemBean, prefix)

    /**
     * Page size is fixed at 10. Each emitted JSON string is parsed as a list of packages, and an
     * exception thrown inside map reaches the subscriber as an error.
     */
    fun getBgmMusicMaterialList(pageNo: Int, apiType: String) =
        MaterialServiceData.instance.getPackagesFromApi(apiType, pageNo, 10)
            .map {
                toBaseMaterials(
                    Gson().fromJson(
                        it,
                        object : TypeToken<MutableList<MaterialPackageBean>>() {}.type
                    ) as List<MaterialPackageBean>
                )
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
}
