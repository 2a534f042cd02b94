package com.sysalor.material.bean

import java.io.Serializable

/**
 * A page of theme packages as the material server sends it (read with Gson, so the field names
 * are the JSON keys): data.themePackageList, each package with its themes, each theme with the
 * app entries (one per category) and their pictures.
 */
class ThemePkg : Serializable {
    val data: DataBean = DataBean()

    class DataBean : Serializable {
        val themePackageList: List<ThemePackageListBean>? = null

        class ThemePackageListBean : Serializable {
            val themePackageId: String = ""
            val themePackageDescription: String? = null
            val themePackageMainPic: String? = null
            /** Used as the category id when a theme's first app entry has none. */
            val themePackageType: Int = 0
            /** 4 = three-column tiles; anything else the default layout. */
            val themePackageStyle: Int = 6
            val themeList: List<ThemeListBean> = emptyList()

            class ThemeListBean : Serializable {
                val themeId: String = ""
                val themeTitle: String? = null
                val themeImage: String? = null
                val themeDescription: String? = null
                /** Not sent per theme: copied from the package on the client. */
                var themePackageDescription: String? = null
                val themeAdLock: Int = 0
                val themeWebLink: String? = null
                val downnum: Int = 0
                val favor: Int = 0
                val cancelfavor: Int = 0
                val appList: List<AppListBean> = emptyList()

                class AppListBean : Serializable {
                    val id: String? = null
                    val name: String? = null
                    val categoryId: Int? = null
                    /** "#RRGGBB" */
                    val color: String? = null
                    val banner: String? = null
                    val showIcon: String? = null
                    val thumbnailIcon: String? = null
                    val mulPara: MulParaBean = MulParaBean()
                    val picList: List<PicBean> = emptyList()

                    class MulParaBean : Serializable {
                        val fusionParameter: String = "2"
                    }

                    class PicBean : Serializable {
                        /** download URL */
                        val pic: String? = null
                        /** list icon URL */
                        val icon: String? = null
                        val idName: String? = null
                        val adLock: Int = 0
                    }
                }
            }
        }
    }
}
