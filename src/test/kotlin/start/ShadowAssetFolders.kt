package start

import android.content.res.AssetManager
import android.os.Build
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowArscAssetManager14
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Test seam (robolectric.properties): Robolectric's AssetManager.list("dynamic") names every file below the
 * folder ("1/alive.webp", "1/configure.txt"), while Android names only the folder's own entries ("1"), which is
 * what the app's asset readers (dynamic-face templates, frames) expect.
 */
@Implements(value = AssetManager::class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class ShadowAssetFolders : ShadowArscAssetManager14() {
    @field:RealObject
    private lateinit var assets: AssetManager

    @Implementation
    fun list(path: String): Array<String>? =
        reflector(Lister::class.java, assets).list(path)?.map { it.substringBefore('/') }?.distinct()?.toTypedArray()

    @ForType(AssetManager::class)
    interface Lister {
        @Direct
        fun list(path: String): Array<String>?
    }
}
