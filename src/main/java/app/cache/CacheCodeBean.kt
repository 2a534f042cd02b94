/*
 * Holds one response of cache codes: an action id, seventeen integer codes (one per content
 * category, plus a return code) and a return message. Every constructor parameter has a default,
 * so the class can be built with no arguments and then filled field by field through its mutable
 * properties. Equality and hashing come from the data class and cover all nineteen properties. The
 * custom toString only changes how an instance is printed.
 */
package app.cache

/**
 * Every property is a var, so the generated hashCode changes when a field is written; mutating an
 * instance held in a hash set or map key breaks lookup.
 */
data class CacheCodeBean(
        var actionId: String = "",
        var adCacheCode: Int = 0,
        var discoverCacheCode: Int = 0,
        var materialArCacheCode: Int = 0,
        var materialCacheCode: Int = 0,
        var materialFaceCacheCode: Int = 0,
        var materialFilterCacheCode: Int = 0,
        var materialFxCacheCode: Int = 0,
        var materialMusicCacheCode: Int = 0,
        var materialOperationCacheCode: Int = 0,
        var materialPipCacheCode: Int = 0,
        var materialSoundCacheCode: Int = 0,
        var materialSubtitleCacheCode: Int = 0,
        var materialThemeCacheCode: Int = 0,
        var materialTransCacheCode: Int = 0,
        var newComerCacheCode: Int = 0,
        var retCode: Int = 0,
        var retMsg: String = "",
        var waazyCacheCode: Int = 0
) {
        /**
         * Replaces the generated toString with the same field order; the prefix is a fixed
         * literal, so it does not follow a rename of the class.
         */
        override fun toString(): String {
                return "EnjoyApiCacheCodeBean(" +
                        "actionId=$actionId, " +
                        "adCacheCode=$adCacheCode, " +
                        "discoverCacheCode=$discoverCacheCode, " +
                        "materialArCacheCode=$materialArCacheCode, " +
                        "materialCacheCode=$materialCacheCode, " +
                        "materialFaceCacheCode=$materialFaceCacheCode, " +
                        "materialFilterCacheCode=$materialFilterCacheCode, " +
                        "materialFxCacheCode=$materialFxCacheCode, " +
                        "materialMusicCacheCode=$materialMusicCacheCode, " +
                        "materialOperationCacheCode=$materialOperationCacheCode, " +
                        "materialPipCacheCode=$materialPipCacheCode, " +
                        "materialSoundCacheCode=$materialSoundCacheCode, " +
                        "materialSubtitleCacheCode=$materialSubtitleCacheCode, " +
                        "materialThemeCacheCode=$materialThemeCacheCode, " +
                        "materialTransCacheCode=$materialTransCacheCode, " +
                        "newComerCacheCode=$newComerCacheCode, " +
                        "retCode=$retCode, " +
                        "retMsg=$retMsg, " +
                        "waazyCacheCode=$waazyCacheCode)"
        }
}
