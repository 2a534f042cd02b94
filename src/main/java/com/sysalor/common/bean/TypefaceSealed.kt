/*
 * Loads a Typeface from either an asset path or a file path, chosen by which TypefaceSealed
 * subclass is passed.
 */
package com.sysalor.common.bean

import android.content.Context
import android.graphics.Typeface

sealed class TypefaceSealed {
    class FileTypeface(var filePath: String) : TypefaceSealed()
    class AssetsTypeface(var assetsPath: String) : TypefaceSealed()
}

fun loadTypeface(context: Context, typefaceSealed: TypefaceSealed): Typeface? {
    var typeface: Typeface? = null
    // Any exception from creating the typeface, such as a missing asset or file, is swallowed and
    // the function returns null.
    try {
        when (typefaceSealed) {
            is TypefaceSealed.AssetsTypeface -> {
                typeface = Typeface.createFromAsset(context.assets, typefaceSealed.assetsPath)
            }
            is TypefaceSealed.FileTypeface -> {
                typeface = Typeface.createFromFile(typefaceSealed.filePath)
            }
        }
    } catch (e: Exception) {
    }
    return typeface
}
