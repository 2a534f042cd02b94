/*
 * Chooses which fragment shows a material list or a package's details, based on category ids. The
 * font category gets its own list and detail screens, and tutorial videos get their own detail
 * screen. Everything else falls to the normal list or the sticker detail fragment.
 */
package com.sysalor.material.util

import androidx.fragment.app.Fragment
import com.sysalor.material.MaterialOptions
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.ui.fragment.material.detail.FontDetailFragment
import com.sysalor.material.ui.fragment.material.detail.StickerMaterialCenterDetailFragment
import com.sysalor.material.ui.fragment.material.detail.TutorialDetailFragment
import com.sysalor.material.ui.fragment.material.list.materialviewpager.MaterialViewPagerMainContentFragment
import com.sysalor.material.ui.fragment.material.list.normal.NormalMaterialListFragment

class MaterialListFragmentFactory {
    fun getMaterialListFragment(materialOptions: MaterialOptions) : Fragment {
        // Only the first category id matters. An empty list picks the normal list. A null list
        // also does, because null?.get(0) is null and differs from the font id. Only a first id
        // equal to Font goes to the view pager.
        return when (materialOptions.categoryIds?.isEmpty() == true || materialOptions.categoryIds?.get(0) != MaterialCategory.Font.categoryid) {
            true -> NormalMaterialListFragment.newInstance(materialOptions)
            else -> MaterialViewPagerMainContentFragment.newInstance(materialOptions)
        }
    }

    fun getMaterialDetailFragment(materialPackageBean: MaterialPackageBean) : Fragment {
        // Font is tested before Tutorial_Video. Any other categoryId, or a null one, gets the
        // sticker detail screen.
        return when (materialPackageBean.categoryId == MaterialCategory.Font.categoryid) {
            true -> FontDetailFragment.newInstance(materialPackageBean)
            else -> when (materialPackageBean.categoryId == MaterialCategory.Tutorial_Video.categoryid) {
                true -> TutorialDetailFragment.newInstance(materialPackageBean)
                else -> StickerMaterialCenterDetailFragment.newInstance(materialPackageBean)
            }
        }
    }
}
