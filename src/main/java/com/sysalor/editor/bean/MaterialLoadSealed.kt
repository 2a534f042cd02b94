/*
 * Converts every kind of MaterialLoadSealed source into either a Bitmap or a Glide request. Each
 * `when` covers all subtypes and has no else, so adding a subtype fails to compile until every
 * function handles it. The three bitmap functions differ only in which BitmapUtil decoder they
 * call for each kind. A BitmapMaterial's own bitmap is returned without decoding, and drawables
 * and assets go through the same converter in all three.
 */
package com.sysalor.editor.bean

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.BitmapUtil

/**
 * Uses BitmapUtil's default decoders, and loads a file path the same way as a uri.
 */
fun MaterialLoadSealed.getBitmap(context: Context): Bitmap? {
    return when(this){
        is MaterialLoadSealed.ResMaterial -> BitmapUtil.decodeResource(context, resId)
        is MaterialLoadSealed.UriMaterial -> BitmapUtil.getDecodeBitmap(context, uri)
        is MaterialLoadSealed.BitmapMaterial -> bitmap
        is MaterialLoadSealed.FileMaterial -> BitmapUtil.getDecodeBitmap(context, filePath)
        is MaterialLoadSealed.DrawableMaterial -> BitmapUtil.drawableToBitmap(drawable)
        is MaterialLoadSealed.AssetsMaterial -> BitmapUtil.decodeAsset(context, fileName)
    }
}

/**
 * Only resource, uri and file sources are passed the maxWidth and maxHeight limits. Bitmap,
 * drawable and asset sources come back at their own size, so the result may exceed the limits.
 */
fun MaterialLoadSealed.getBitmap(context: Context, maxWidth: Int, maxHeight: Int): Bitmap? {
    return when(this){
        is MaterialLoadSealed.ResMaterial -> BitmapUtil.decodeResource(context, resId, maxWidth, maxHeight)
        is MaterialLoadSealed.UriMaterial -> BitmapUtil.getDecodeBitmap(context, uri, maxWidth, maxHeight)
        is MaterialLoadSealed.BitmapMaterial -> bitmap
        is MaterialLoadSealed.FileMaterial -> BitmapUtil.decodeFile(context, filePath, maxWidth, maxHeight)
        is MaterialLoadSealed.DrawableMaterial -> BitmapUtil.drawableToBitmap(drawable)
        is MaterialLoadSealed.AssetsMaterial -> BitmapUtil.decodeAsset(context, fileName)
    }
}

/**
 * Only the uri and file branches differ from the unbounded getBitmap. They call the source-size
 * decoders instead.
 */
fun MaterialLoadSealed.getBitmapBySourceSize(context: Context): Bitmap? {
    return when(this){
        is MaterialLoadSealed.ResMaterial -> BitmapUtil.decodeResource(context, resId)
        is MaterialLoadSealed.UriMaterial -> BitmapUtil.getDecodeBitmapSourceSize(context, uri)
        is MaterialLoadSealed.BitmapMaterial -> bitmap
        is MaterialLoadSealed.FileMaterial -> BitmapUtil.getDecodeBitmapRealSize(context, filePath)
        is MaterialLoadSealed.DrawableMaterial -> BitmapUtil.drawableToBitmap(drawable)
        is MaterialLoadSealed.AssetsMaterial -> BitmapUtil.decodeAsset(context, fileName)
    }
}

/**
 * Returns an unstarted request, so the caller adds any options and calls into(). Assets are loaded
 * through their uri rather than their fileName, with the disk cache turned off.
 */
fun loadMaterial(context: Context, materialLoadSealed: MaterialLoadSealed): RequestBuilder<Drawable> {
    return when(materialLoadSealed){
        is MaterialLoadSealed.ResMaterial -> { Glide.with(context).load(materialLoadSealed.resId) }
        is MaterialLoadSealed.UriMaterial -> { Glide.with(context).load(materialLoadSealed.uri) }
        is MaterialLoadSealed.BitmapMaterial -> { Glide.with(context).load(materialLoadSealed.bitmap) }
        is MaterialLoadSealed.FileMaterial -> { Glide.with(context).load(materialLoadSealed.filePath) }
        is MaterialLoadSealed.DrawableMaterial -> { Glide.with(context).load(materialLoadSealed.drawable) }
        is MaterialLoadSealed.AssetsMaterial -> { Glide.with(context).load(materialLoadSealed.uri).diskCacheStrategy(DiskCacheStrategy.NONE) }
    }
}

/**
 * Wraps the receiver as a resource material, so an Int id can be passed straight to loadMaterial
 * or getBitmap.
 */
fun Int.toMaterialSealed(): MaterialLoadSealed{
    return MaterialLoadSealed.ResMaterial(this)
}
