/*
 * Groups ad placement key strings by ad format (interstitial, rewarded video, banner, native) into
 * nested constant holders. Callers read the static String fields, and each holder also exposes one
 * INSTANCE.
 */
package com.sysalor.editor.ad;

/**
 * Only the nested classes carry data; the outer class has no members of its own.
 */
public final class AdPlacementId {

    /**
     * 插屏广告ID
     */
    public static final class InterstitialPlacementKey {
        /**
         * The private constructor leaves INSTANCE as the only object of this holder. The keys
         * themselves are static, so no instance is needed to read them.
         */
        private InterstitialPlacementKey() {

        }

        public static final InterstitialPlacementKey INSTANCE = new InterstitialPlacementKey();

        /**
         * 异步加载速度广告
         **/
        public static final String ASYNCH_AD_INTERSTITIAL = "asynch_ad_Interstitial";

        /**
         * 分享广告
         **/
        public static final String SHARE_AD_INTERSTITIAL = "share_ad_Interstitial";

        /**
         * 去水印广告
         **/
        public static final String REMOVE_WATERMARK_AD_INTERSTITIAL = "remove_watermark_ad_interstitial";

        /**
         * Vip功能预览
         **/
        public static final String VIP_FUN_CONFIG_INTERSTITIAL = "freeplan_refresh_ad";

        /**
         * back home
         **/
        public static final String BACK_HOME = "back_home";

        /**
         * enter material store
         **/
        public static final String ENTER_MATERIAL_STORE_AD_INTERSTITIAL = "EnterMaterialStore";

        /**
         * 首页返回广告
         **/
        public static final String MAINFUNCTION_AD = "Mainfunction_ad";
    }

    /**
     * 激励视频广告ID
     */
    public static final class RewardedVideoPlacementKey {
        /**
         * Same private-constructor and INSTANCE pattern as the interstitial holder. Key values
         * such as materialunlock_ad_rewarded differ from their constant names, so search by value
         * when tracing a placement.
         */
        private RewardedVideoPlacementKey() {

        }

        public static final RewardedVideoPlacementKey INSTANCE = new RewardedVideoPlacementKey();

        /**
         * 异步加载速度激励广告
         **/
        public static final String ASYNCH_INCREASE_SPEED = "asynch_increase_speed";

        /**
         * 解锁素材激励广告
         **/
        public static final String SERVICE_MATERIAL_LOCK = "materialunlock_ad_rewarded";

        /**
         * 去水印激励广告
         **/
        public static final String REMOVE_WATERMARK_AD_REWARDED_VIDEO = "remove_watermark_ad_rewarding";
    }

    /**
     * 标题banner广告ID
     */
    public static final class BannerPlacementKey {
        /**
         * Two banner keys; the mixed casing in Main_interface_banner is part of the string value.
         */
        private BannerPlacementKey(){

        }

        public static final BannerPlacementKey INSTANCE = new BannerPlacementKey();

        /**
         * 作品页面banner
         **/
        public static final String WORK_AD_BANNER = "work_ad_banner";

        /**
         * 主功能源家主界面banner
         **/
        public static final String MAIN_INTERFACE_BANNER = "Main_interface_banner";
    }

    /**************** 以下为原生广告相关的广告位ID  ****************/
    public static final class NativePlacementKey {
        /**
         * Holds no keys: only the private constructor and INSTANCE.
         */
        private NativePlacementKey(){

        }

        public static final NativePlacementKey INSTANCE = new NativePlacementKey();
    }
}
