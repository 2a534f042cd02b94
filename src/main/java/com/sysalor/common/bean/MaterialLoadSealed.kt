package com.sysalor.common.bean

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

/**
 * Material素材支持格式，用于对不同格式文件加载
 */
sealed class MaterialLoadSealed {
    /**
     * Resource id res=R.drawable.xxx
     *
     * @property resId
     * @constructor Create Res material
     */
    class ResMaterial(var resId: Int) : MaterialLoadSealed()

    /**
     * File path (Raw path, URI 不可传入contentProvider的路径)
     *
     * @property filePath
     * @constructor Create File material
     */
    class FileMaterial(var filePath: String) : MaterialLoadSealed()

    /**
     * Uri path, (可支持 content path fileProvider path)
     *
     * @property uri
     * @constructor Create Uri material
     */
    class UriMaterial(var uri: Uri) : MaterialLoadSealed()

    /**
     * Bitmap object
     *
     * @property bitmap
     * @constructor Create Bitmap material
     */
    class BitmapMaterial(var bitmap: Bitmap) : MaterialLoadSealed()

    /**
     * Drawable对象
     */
    class DrawableMaterial(var drawable: Drawable) : MaterialLoadSealed()

    /**
     * Assets资源
     */
    class AssetsMaterial(var fileName: String) : MaterialLoadSealed() {
        /**
         * uri
         * 例如：assets目录下有一个a.webp文件
         * 那么传入的fileName是：a.webp
         *
         */
        val uri: Uri
            get() = Uri.parse("file:///android_asset/$fileName")
    }
}
