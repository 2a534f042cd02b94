package com.sysalor.material.util

/**
 * The material categories the server files its packages under; categoryid is the number the
 * server sends in appList[].categoryId / themePackageType and the one stored in the
 * material_package_bean table (Font = 13 is fixed by DatabaseMigrations' 2 -> 3 step).
 */
enum class MaterialCategory(val categoryid: Int) {
    Filter(1),
    Sticker(2),
    Background(3),
    BIG_BACKGROUND(4),
    SMALL_BACKGROUND(5),
    HD_BACKGROUND(6),
    B3D_BACKGROUND(7),
    Frame(8),
    COLORFUL_FRAME(9),
    TEMPLATE_FRAME(10),
    ATMOSPHERE(11),
    SMART_ATMOSPHERE(12),
    Font(13),
    Graffiti(14),
    INDIVIDUALITY_TEXT_TEMPLATE(15),
    LABEL_TEXT_TEMPLATE(16),
    Tutorial_Video(17),
    ART_FILTER(18),
    SKY_TEMPLATE_MATERIAL(19),
    CHANGE_FACE(20),
    FORMAL_WEAR(21),
    PHOTO_MASK(22);

    companion object {
        /** The editor's names for HD_BACKGROUND and B3D_BACKGROUND. */
        @JvmField
        val HDBackground = HD_BACKGROUND

        @JvmField
        val ThreeDimensionsBackground = B3D_BACKGROUND
    }
}
