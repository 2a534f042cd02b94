/*
 * Maps a package's categoryId to display values: a localized name read through MaterialManager's
 * context, an item type code, a grid span, and two category-group checks. Each function checks the
 * category branches first, so a listed category ignores themePackageStyle.
 */
package com.sysalor.material.bean.db

import com.sysalor.material.MaterialManager
import com.sysalor.material.R
import com.sysalor.material.util.MaterialCategory

/**
 * BIG_BACKGROUND and SMALL_BACKGROUND share one string. Any other category gets the generic
 * materials string.
 */
fun MaterialPackageBean.getMaterialNameByCategoryId(): String {
    when (categoryId) {
        MaterialCategory.Filter.categoryid -> return MaterialManager.instance.context.getString(R.string.material_xx_filters)
        MaterialCategory.Sticker.categoryid -> return MaterialManager.instance.context.getString(R.string.material_xx_stickers)
        MaterialCategory.BIG_BACKGROUND.categoryid -> return MaterialManager.instance.context.getString(R.string.material_xx_background)
        MaterialCategory.SMALL_BACKGROUND.categoryid -> return MaterialManager.instance.context.getString(R.string.material_xx_background)
    }
    return MaterialManager.instance.context.getString(R.string.material_xx_materials)
}

/**
 * Example: Font returns 13 whatever the style. An unlisted category returns 6 with style 4, and 2
 * otherwise.
 */
fun MaterialPackageBean.getItemProvider(): Int {
    when (categoryId) {
        MaterialCategory.Font.categoryid -> return 13
        MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid -> return 15
        MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid -> return 15
        MaterialCategory.Graffiti.categoryid -> return 15
        MaterialCategory.Tutorial_Video.categoryid -> return 102
    }
    if(themePackageStyle == 4){
        return 6
    }
    return 2
}

/**
 * Pairs with getItemProvider. Tutorial_Video gives provider 102 and span 3. An unlisted category
 * with style 4 gives 6 and 3, and the default gives 2 and 6.
 */
fun MaterialPackageBean.getItemSpanByCategoryId(): Int {
    when (categoryId) {
        MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid -> return 2
        MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid -> return 2
        MaterialCategory.Graffiti.categoryid -> return 2
        MaterialCategory.Font.categoryid -> return 6
        MaterialCategory.Tutorial_Video.categoryid -> return 3
    }
    if(themePackageStyle == 4){
        return 3
    }
    return 6
}

/**
 * True when categoryId equals any of the three background category ids.
 */
fun MaterialPackageBean.isBackgroundMaterial(): Boolean = (this.categoryId == MaterialCategory.Background.categoryid
        || this.categoryId == MaterialCategory.B3D_BACKGROUND.categoryid
        || this.categoryId == MaterialCategory.HD_BACKGROUND.categoryid)

fun MaterialPackageBean.isTemplateTextMaterial(): Boolean = (this.categoryId == MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid
        || this.categoryId == MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid)
