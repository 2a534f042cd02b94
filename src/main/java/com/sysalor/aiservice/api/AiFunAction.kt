package com.sysalor.aiservice.api

/**
 * The AI functions of the server. aliasName is the action the server knows the function by; the
 * Volcano multipart bodies send it as "Action" inside decrypt.
 */
enum class AiFunAction(val aliasName: String) {
    ENERGY_GENERAL_SEGMENT("GeneralSegment"),
    ENERGY_ENHANCE("Increase"),
    ENERGY_REPLACE_SKY("ReplaceSky"),
    ENERGY_CHANGE_COLOR("AddColor"),
    ENERGY_CHANGE_AGE("ChangeAge"),
    ENERGY_CARTOON("AnimeAvatar"),
    ENERGY_DYNAMIC_FACE("PicFaceDriven"),
    ENERGY_REMOVE_OBJECT("Inpaint"),
    VOLC_JP_CARTOON("JPCartoon"),
    VOLC_CONVERT_PHOTO("ConvertPhoto"),
    VOLC_EMOTICON_EDIT("EmoticonEdit"),
    VOLC_ENHANCE_PHOTO("EnhancePhoto"),
    VOLC_GENERAL_SEGMENT("GeneralSegment"),
    VOLC_IMAGE_FLOW("ImageFlow"),
    VOLC_OVER_RESOLUTION("OverResolution"),
    VOLC_SKY_SEGMENT("SkySegment"),
    VOLC_TEXT_ORC("OCRNormal"),
}
