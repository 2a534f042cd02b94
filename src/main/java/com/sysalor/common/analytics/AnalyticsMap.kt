/*
 * Gives each numeric analytics event id a display name built from string resources. The singleton
 * fills one HashMap in its init block the first time the object is touched, and from() then looks
 * ids up in that map. Each resToString result is stored as a plain String at that moment, so the
 * names keep whatever text was resolved on first access and are not re-read later. Lookups never
 * throw: an id with no entry yields an empty string.
 */
package com.sysalor.common.analytics

import com.sysalor.common.R
import com.sysalor.common.extensions.resToString

object AnalyticsMap {
    /**
     * Exposed as a public Java field and declared var, so other code can add, change or swap the
     * whole map; from() reads whichever map is held at call time, so such changes affect every
     * later lookup.
     */
    @JvmField
    var eventNames = HashMap<Int, String>()

    /**
     * Runs once, when the object is first initialised. Keys are plain Ints, so a put with a key
     * already used replaces the earlier name rather than adding a second one; within this block
     * the last put for a key wins.
     */
    init {
        eventNames[10036] =
                resToString(R.string.anal_chalk_drawing_contrast)
        eventNames[10031] =
                resToString(R.string.anal_starry_avatar)
        eventNames[10032] =
                resToString(R.string.anal_simple_color_contrast)
        eventNames[10035] =
                resToString(R.string.anal_radical_contrast)
        eventNames[10028] = resToString(R.string.anal_replace_sky)
        eventNames[10037] =
                resToString(R.string.anal_cartoon_contrast)
        eventNames[10038] =
                resToString(R.string.anal_bias_color_contrast)
        eventNames[10033] =
                resToString(R.string.anal_rescue_backlight_photo)
        eventNames[10039] =
                resToString(R.string.anal_sketch_effects)
        eventNames[10034] =
                resToString(R.string.anal_pencil_effect)
        eventNames[10029] =
                resToString(R.string.anal_paper_contrast)
        eventNames[10030] =
                resToString(R.string.anal_color_sketch_contrast)
        eventNames[10040] =
                resToString(R.string.anal_simple_spiral_contrast)
        eventNames[10046] =
                resToString(R.string.anal_ballpoint_effects)
        eventNames[10045] =
                resToString(R.string.anal_simple_double_exposure_contrast)
        eventNames[10056] =
                resToString(R.string.anal_magnifier_effects)


        // Order of entries here has no effect on lookup, which goes by hash; it matters only where
        // a key is repeated, since the later put is the one kept.
        eventNames[10002] = resToString(R.string.anal_graffiti_edit)
        eventNames[10003] = resToString(R.string.anal_works)
        eventNames[10041] = resToString(R.string.anal_photo_lab)
        eventNames[10005] = resToString(R.string.anal_remove)
        eventNames[10043] = resToString(R.string.anal_home_vip_icon)
        eventNames[10044] = resToString(R.string.anal_next_day_sale)
        eventNames[10013] = resToString(R.string.anal_setting)
        eventNames[10004] =
                resToString(R.string.anal_edit_tool_filter)
        eventNames[10008] =
                resToString(R.string.anal_edit_tool_sticker)
        eventNames[10006] =
                resToString(R.string.anal_edit_tool_template)
        eventNames[10011] = resToString(R.string.anal_text_editor_1)
        eventNames[10012] =
                resToString(R.string.anal_edit_tool_texture)
        // 10012 was set to the texture name just above; this put overwrites it, so from(10012)
        // returns the clip name and the texture name ends up stored under no key.
        eventNames[10012] =
                resToString(R.string.anal_edit_tool_clip)
        eventNames[10010] = resToString(R.string.anal_mosaic)
        eventNames[10058] = resToString(R.string.anal_ad_dialog)
        eventNames[10047] = resToString(R.string.anal_art_filter)
        eventNames[10048] = resToString(R.string.anal_com_editor)
        eventNames[10049] =
                resToString(R.string.anal_com_editor_font)
        eventNames[10050] =
                resToString(R.string.anal_com_editor_sticker)
        eventNames[10051] =
                resToString(R.string.anal_com_editor_cutout)
        eventNames[10052] = resToString(R.string.anal_sticker_shop)
        eventNames[10053] = resToString(R.string.anal_font_shop)
        eventNames[10054] =
                resToString(R.string.anal_cutout_replace_bg)
        eventNames[10055] =
                resToString(R.string.anal_com_editor_export)
        eventNames[10057] =
                resToString(R.string.anal_cutout_replace_bg_online_search)
        eventNames[10060] = resToString(R.string.anal_adjust_hsl)
        eventNames[10070] =
                resToString(R.string.anal_filter_material_shop)
        eventNames[10061] =
                resToString(R.string.anal_com_editor_filter)
        eventNames[10062] =
                resToString(R.string.anal_cutout_material)
        eventNames[10063] =
                resToString(R.string.anal_art_filter_style)
        eventNames[10064] =
                resToString(R.string.anal_art_filter_photo_frame)
        eventNames[10065] =
                resToString(R.string.anal_editor_add)
        eventNames[10067] =
                resToString(R.string.anal_editor_clipboard)
        eventNames[10066] =
                resToString(R.string.anal_editor_double_exp)
        // 10067 was set to the clipboard name a few entries up; this later put replaces it, so
        // from(10067) yields the background name.
        eventNames[10067] = resToString(R.string.anal_editor_bg)
        eventNames[10078] =
                resToString(R.string.anal_editor_photo_frame)
        eventNames[10080] =
                resToString(R.string.anal_atmosphere)
        eventNames[10081] =
                resToString(R.string.anal_share)
        eventNames[10082] =
                resToString(R.string.anal_photo_mask1)
        eventNames[10079] =
                resToString(R.string.anal_cyberpunk_tone)
        eventNames[10123] =
                resToString(R.string.anal_paste)
        // Same resource as 10005, so two ids share one name and the map cannot be inverted to get
        // a unique id back from a name.
        eventNames[10124] =
                resToString(R.string.anal_remove)
        eventNames[10125] =
                resToString(R.string.anal_blemish)
        eventNames[10126] =
                resToString(R.string.anal_clone)
        eventNames[10042] =
                resToString(R.string.anal_rp_bg)
        eventNames[10127] =
                resToString(R.string.anal_export_1)
        eventNames[10128] =
                resToString(R.string.anal_export_page_start)
        eventNames[10129] =
                resToString(R.string.anal_export_close)
        // Shares anal_rp_bg with 10042, so both ids report the same name.
        eventNames[10097] =
                resToString(R.string.anal_rp_bg)
        eventNames[10130] =
                resToString(R.string.anal_rp_bg_edit_photo)
        // Keys from here on mostly have six digits; they are ordinary Int keys, so callers must
        // pass the exact value: from(101131) finds this entry, while from(10131) finds nothing and
        // returns an empty string.
        eventNames[101131] =
                resToString(R.string.anal_blur_image)

        eventNames[101134] =
                resToString(R.string.anal_enhance)

        eventNames[101135] =
                resToString(R.string.anal_edit_enhance_export)

        eventNames[101136] =
                resToString(R.string.anal_editor_theme)

        eventNames[101141] =
                resToString(R.string.anal_ad_tips)

        eventNames[101142] =
                resToString(R.string.anal_home_vip_show)

        eventNames[101143] =
                resToString(R.string.anal_free_plan_invalid)

        eventNames[101144] =
                resToString(R.string.anal_change_color)

        eventNames[101146] =
                resToString(R.string.anal_change_age)

        eventNames[101145] =
                resToString(R.string.anal_dynamic)

        eventNames[101147] =
                resToString(R.string.anal_edit_change_color)

        eventNames[101148] =
                resToString(R.string.anal_edit_dynamic)

        eventNames[101149] =
                resToString(R.string.anal_edit_change_age)

        eventNames[101150] =
                resToString(R.string.anal_setting_vip_show)

        eventNames[101151] =
                resToString(R.string.anal_edit_main)

        // Placed among the six-digit ids, but like every entry it is found by its key alone.
        eventNames[10000] = resToString(R.string.anal_home)

        eventNames[101152] =
                resToString(R.string.anal_edit_enhance)

        eventNames[101153] =
                resToString(R.string.anal_edit_emote)

        eventNames[10110] =
                resToString(R.string.anal_edit_7)

        eventNames[101154] =
                resToString(R.string.anal_manager_subscription)

        eventNames[101155] =
                resToString(R.string.anal_edit_film_print)
    }

    @JvmStatic
    fun from(eventId: Int): String {
        // Missing ids fall back to an empty string instead of null, so callers always get a
        // non-null String; for example from(99999) returns an empty string.
        return eventNames[eventId] ?: ""
    }
}
