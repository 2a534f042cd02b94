package config

import androidx.annotation.DrawableRes
import com.sysalor.net.NetConfig
import java.util.Locale

/**
 * Settings of the material library, set once at start-up (app/setup/SdkInitializer): the
 * material server's base URL and API key, debug mode (every material unlocked), logging, ads,
 * caching and the placeholder art of the material lists. Also reached as wa.AppConfig and
 * common.AppConfig.
 */
object AppConfig {

    @JvmField
    val instance: AppConfig = this

    @JvmStatic
    fun getInstance(): AppConfig = this

    /** Unset: the app's server (NetConfig), where the material routes are served too. */
    private var baseUrl: String? = null
    private var apiKey: String = ""
    private var adEnabled: Boolean = false
    private var cacheEnabled: Boolean = true
    private var placeholder: PlaceholderConfig = PlaceholderConfig()

    /** In debug mode every downloaded material is unlocked (adLock 0). */
    @JvmStatic
    var isDebugMode: Boolean = false
        private set

    @JvmStatic
    fun setDebug(debug: Boolean) {
        isDebugMode = debug
    }

    @JvmStatic
    fun setBaseUrl(url: String) {
        baseUrl = if (url.endsWith("/")) url else "$url/"
    }

    @JvmStatic
    fun setApiKey(key: String) {
        apiKey = key
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logger.isEnabled = enabled
    }

    @JvmStatic
    fun setAdEnabled(enabled: Boolean) {
        adEnabled = enabled
    }

    @JvmStatic
    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled
    }

    @JvmStatic
    fun setPlaceholder(config: PlaceholderConfig) {
        placeholder = config
    }

    fun isAdEnabled(): Boolean = adEnabled

    fun isCacheEnabled(): Boolean = cacheEnabled

    /** Whether the material lists offer the VIP card (the list hides it again for VIP users). */
    fun showVipCard(): Boolean = true

    /** The shop's tabs show the VIP card as showVipCard says. */
    @JvmStatic
    fun getMaterialCenterTypes(): Boolean = showVipCard()

    /** Drawn behind a material image while it loads; 0 for none. */
    @DrawableRes
    fun getPlaceholderRes(): Int = placeholder.loadingRes

    /** The request settings of the material API. */
    @JvmField
    val config = RequestConfig()

    class RequestConfig {
        fun materialBaseUrl(): String = baseUrl ?: NetConfig.getBaseUrl()

        /** Sent with every material request. */
        fun commonParams(): Map<String, String> = mapOf(
            "key" to apiKey,
            "lang" to Locale.getDefault().language,
            "os" to "android"
        )
    }

    @JvmField
    val logger = Logger()

    class Logger {
        var isEnabled: Boolean = false
    }

    /** The background drawn behind a material thumbnail: the loading placeholder. */
    @JvmField
    val colorService = ColorService()

    class ColorService {
        @DrawableRes
        fun getColor(): Int = AppConfig.placeholder.loadingRes
    }

    @JvmField
    val themeConfigHolder = ThemeConfigHolder()

    class ThemeConfigHolder {
        fun config(): PlaceholderConfig = AppConfig.placeholder
    }
}

/**
 * The drawables shown while a material image loads and when it fails.
 */
class PlaceholderConfig {
    @DrawableRes
    var loadingRes: Int = 0

    @DrawableRes
    var errorRes: Int = 0

    @DrawableRes
    fun placeholderResId(): Int = loadingRes
}
