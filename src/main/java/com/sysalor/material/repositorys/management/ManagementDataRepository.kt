/*
 * Serves the material management screen: default category options, deletion of a downloaded
 * package, and live lists of packages turned into display entities. getCenterData observes
 * packages from MaterialDbRepository and maps each emission with EntityListMapper (one entity per
 * package) or ExpandedEntityMapper (one entity per material, newest first). deleteMaterialPackage
 * removes files, trims the cached JSON copy of the package, notifies listeners and then deletes or
 * rewrites the database row.
 */
package com.sysalor.material.repositorys.management

import androidx.annotation.StringRes
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.bean.db.getItemProvider
import com.sysalor.material.bean.db.getItemSpanByCategoryId
import com.sysalor.material.data.local.MaterialLocalDataByNormal
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.MaterialChangeStatus
import com.sysalor.material.util.ResultData
import com.google.gson.Gson
import material.cache.MaterialPackageManager
import java.io.File

class ManagementDataRepository {
    companion object {
        private val INSTANCE by lazy { ManagementDataRepository() }

        fun getInstance() = INSTANCE
    }

    /**
     * Builds eight option groups, each joining related categories under one toolbar title; a new
     * list is returned on each call.
     */
    fun getDefaultOptions() = mutableListOf(
            createOptions(arrayListOf(MaterialCategory.Background, MaterialCategory.HD_BACKGROUND, MaterialCategory.B3D_BACKGROUND), R.string.doutu_bg),
            createOptions(arrayListOf(MaterialCategory.Frame, MaterialCategory.COLORFUL_FRAME, MaterialCategory.TEMPLATE_FRAME), R.string.frame),
            createOptions(arrayListOf(MaterialCategory.Sticker), R.string.e_sticker_sticker),
            createOptions(arrayListOf(MaterialCategory.ATMOSPHERE, MaterialCategory.SMART_ATMOSPHERE), R.string.a005),
            createOptions(arrayListOf(MaterialCategory.Filter), R.string.e_image_filter),
            createOptions(arrayListOf(MaterialCategory.Font), R.string.e_text_font),
            createOptions(arrayListOf(MaterialCategory.Graffiti), R.string.edit_tool_graffiti),
            createOptions(arrayListOf(MaterialCategory.SMALL_BACKGROUND), R.string.mosaic)
    )

    /**
     * Collects the category ids in order and resolves the title through the MaterialManager
     * context when the options are built.
     */
    fun createOptions(categories: ArrayList<MaterialCategory>, @StringRes resId: Int): MaterialOptions {
        val categoryIds = arrayListOf<Int>()
        for (category in categories) {
            categoryIds.add(category.categoryid)
        }
        return MaterialOptions.newBuilder()
                .categoryIds(categoryIds)
                .toolBarTitle(MaterialManager.getInstance().context.getString(resId))
                .build()
    }

    fun deleteMaterialPackage(materialPackageBean: MaterialPackageBean) {
        try {
            // The package is re-read from its stored JSON into a separate copy. The passed bean
            // decides which files are deleted, and the copy is what gets trimmed and saved.
            // Missing JSON parses to null, and the resulting exception is caught below, so nothing
            // is deleted.
            val packateJson = MaterialLocalDataByNormal.getInstance().getPackageJson(materialPackageBean.themeId)
            val packageBean = Gson().fromJson(packateJson, MaterialPackageBean::class.java)
            val materialDbBeans = packageBean.materialBeans?.toMutableList()
            // For each passed material, its image, background and foreground files are deleted.
            // The first cached material whose pic contains that path is then removed from the
            // copy.
            materialPackageBean.materialBeans?.forEachIndexed { _, materialDbBean ->
                FileUtil.deleteFile(materialDbBean.pic)
                FileUtil.deleteFile(materialDbBean.picBgImage)
                FileUtil.deleteFile(materialDbBean.picFgImage)
                // 删除更新的缓存中的数据
                materialDbBeans?.firstOrNull { it.pic?.contains(materialDbBean.pic ?: "") == true }
                        ?.let {
                            materialDbBeans?.remove(it)
                        }
            }
            packageBean.materialBeans = materialDbBeans
            // Listeners are notified and the result is recorded before the database changes; a
            // null category id is sent as 0.
            MaterialCenterLocalDataRepository.instance.postMaterialChange(
                    MaterialChangeStatus.DeleteStatus(materialPackageBean.categoryId ?: 0))
            ResultData.addResultData(1, materialPackageBean)

            if (packageBean.materialBeans.isNullOrEmpty()) {
                // When no cached material remains, the package's row is deleted.
                // Otherwise the trimmed cached package is saved with the true flag.
                MaterialDbRepository.instance.database.materialDao().deletePackages(arrayListOf(materialPackageBean))
            } else {
                MaterialDbRepository.instance.savePackages(listOf(packageBean), true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the first category id chooses the mapper, so a mixed list follows whatever that id is.
     * map reapplies the mapper on every database emission.
     */
    fun getCenterData(categoryIds: List<Int>): LiveData<List<MaterialCenterMutipleEntity>> {
        return if (MaterialPackageManager.getInstance().isTextTemplateCategory(categoryIds[0])) {
            MaterialDbRepository.instance
                    .observePackagesByCategories(categoryIds).map(ExpandedEntityMapper.instance::apply)
        } else {
            MaterialDbRepository.instance
                    .observePackagesByCategories(categoryIds).map(EntityListMapper()::apply)
        }
    }

    /**
     * Keeps the package order and makes one entity per package, with its provider and span.
     */
    class EntityListMapper : Function<List<MaterialPackageBean>, List<MaterialCenterMutipleEntity>> {
        override fun apply(packages: List<MaterialPackageBean>): List<MaterialCenterMutipleEntity> {
            return packages.map {
                MaterialCenterMutipleEntity(it.getItemProvider(), it, it.getItemSpanByCategoryId())
            }
        }
    }

    /**
     * Flattens packages into one entity per material: a package with three materials becomes three
     * cloned packages holding one material each.
     */
    class ExpandedEntityMapper : Function<List<MaterialPackageBean>, List<MaterialCenterMutipleEntity>> {
        companion object {
            val instance = ExpandedEntityMapper()
        }

        override fun apply(packages: List<MaterialPackageBean>): List<MaterialCenterMutipleEntity> {
            val materialCenterMutipleEntities =
                    arrayListOf<MaterialCenterMutipleEntity>()
            packages.forEach { bean ->
                bean.materialBeans?.forEachIndexed { _, materialDbBean ->
                    val packageBean = bean.clone()
                    packageBean.materialBeans = mutableListOf(materialDbBean)
                    materialDbBean.themeDescription = materialDbBean.themeDescription
                    // Each clone shows its own material's description as the package description.
                    packageBean.themePackageDescription = materialDbBean.themeDescription
                    materialCenterMutipleEntities.add(
                            MaterialCenterMutipleEntity(
                                    packageBean.getItemProvider(),
                                    packageBean,
                                    packageBean.getItemSpanByCategoryId()))
                }
            }
            // Sorting happens after flattening, so materials from different packages interleave by
            // file time.
            val result = materialCenterMutipleEntities
                    .sortedWith(ModifiedTimeComparator())
                    .toMutableList()
            MaterialCenterMutipleEntity()
            return result
        }
    }

    // Newest file first, by the modification time of the first material's image
    class ModifiedTimeComparator : Comparator<MaterialCenterMutipleEntity> {

        /**
         * Looks at the first material only, using its background image path and falling back to
         * pic when that is null or empty. A path that does not exist gives 0, which puts the
         * entity after all existing files.
         */
        private fun modifiedTime(entity: MaterialCenterMutipleEntity): Long {
            var string = entity.materialPackageBean?.materialBeans?.get(0)?.picBgImage
            if (string.isNullOrEmpty()) {
                string = entity.materialPackageBean?.materialBeans?.get(0)?.pic
            }
            string?.let {
                if(FileUtil.isFileExist(it)) {
                    return File(it).lastModified()
                }
            }
            return 0L
        }

        override fun compare(a: MaterialCenterMutipleEntity, b: MaterialCenterMutipleEntity): Int {
            // The arguments are swapped to sort in descending order: times 200 and 100 put the 200
            // entry first.
            return modifiedTime(b).compareTo(modifiedTime(a))
        }
    }
}
