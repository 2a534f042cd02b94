/*
 * Turns any MaterialLoadSealed variant into an image in one of two ways. The three getBitmap-style
 * functions decode straight away through BitmapUtil and return a Bitmap. loadMaterial and
 * loadMaterialBitmap instead return Glide request builders, which load nothing until the caller
 * adds a target such as into(). Each when is exhaustive over the sealed class, so a new variant
 * stops every function here from compiling until it gets a branch. A BitmapMaterial always comes
 * back as its own Bitmap reference. In the sized getBitmap, width and height reach only the
 * resource, file and uri decoders. Java callers see these as static methods of
 * MaterialLoadSealedKt.
 */
@file:JvmName("MaterialLoadSealedKt")

package com.sysalor.common.bean

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.sysalor.common.util.BitmapUtil

/**
 * Get bitmap
 *
 * @param context
 * @return
 */
fun MaterialLoadSealed.getBitmap(context: Context): Bitmap =
    when (this) {
        is MaterialLoadSealed.ResMaterial -> BitmapUtil.decodeResource(context, resId)
        is MaterialLoadSealed.FileMaterial -> BitmapUtil.decodeBitmapFromFile(context, filePath)
        is MaterialLoadSealed.BitmapMaterial -> bitmap
        is MaterialLoadSealed.DrawableMaterial -> BitmapUtil.drawableToBitmap(drawable)
        is MaterialLoadSealed.UriMaterial -> BitmapUtil.decodeBitmapFromFile(
            context,
            uri
        )
        is MaterialLoadSealed.AssetsMaterial -> BitmapUtil.decodeFromAsset(context, fileName)
    }

/**
 * Get bitmap by source size
 *
 * @param context
 * @return
 */
fun MaterialLoadSealed.getBitmapBySourceSize(context: Context) =
    when (this) {
        is MaterialLoadSealed.ResMaterial -> BitmapUtil.decodeResource(context, resId)
        is MaterialLoadSealed.FileMaterial -> BitmapUtil.decodeBitmapRealSize(context, filePath)
        is MaterialLoadSealed.BitmapMaterial -> bitmap
        is MaterialLoadSealed.DrawableMaterial -> BitmapUtil.drawableToBitmap(drawable)
        is MaterialLoadSealed.UriMaterial -> BitmapUtil.decodeBitmapSourceSize(
            context,
            uri
        )
        is MaterialLoadSealed.AssetsMaterial -> BitmapUtil.decodeFromAsset(context, fileName)
    }

/**
 * Get bitmap
 *
 * @param context
 * @param materialLoadSealed
 * @param width
 * @param height
 * @return
 */
fun getBitmap(
    context: Context, materialLoadSealed: MaterialLoadSealed, width: Int, height: Int
) =
    when (materialLoadSealed) {
        is MaterialLoadSealed.ResMaterial -> BitmapUtil.decodeResource(
            context, materialLoadSealed.resId, width, height
        )
        is MaterialLoadSealed.FileMaterial -> BitmapUtil.decodeFile(
            context, materialLoadSealed.filePath, width, height
        )
        is MaterialLoadSealed.BitmapMaterial -> materialLoadSealed.bitmap

        is MaterialLoadSealed.DrawableMaterial -> BitmapUtil.drawableToBitmap(materialLoadSealed.drawable)
        is MaterialLoadSealed.UriMaterial -> BitmapUtil.decodeBitmapFromFile(
            context, materialLoadSealed.uri, width, height
        )
        is MaterialLoadSealed.AssetsMaterial -> BitmapUtil.decodeFromAsset(
            context, materialLoadSealed.fileName
        )
    }

/**
 * 资源加载方法兼容多种类型
 * @param context
 * @param materialLoadSealed
 */
fun loadMaterial(context: Context, materialLoadSealed: MaterialLoadSealed): RequestBuilder<Drawable> {
    return when (materialLoadSealed) {
        is MaterialLoadSealed.ResMaterial -> Glide.with(context).load(materialLoadSealed.resId)
        is MaterialLoadSealed.FileMaterial -> Glide.with(context).load(materialLoadSealed.filePath)
        is MaterialLoadSealed.UriMaterial -> Glide.with(context).load(materialLoadSealed.uri)
        is MaterialLoadSealed.BitmapMaterial -> Glide.with(context).load(materialLoadSealed.bitmap)
        is MaterialLoadSealed.DrawableMaterial -> Glide.with(context).load(materialLoadSealed.drawable)
        is MaterialLoadSealed.AssetsMaterial -> Glide.with(context).load(materialLoadSealed.uri)
    }
}

/**
 * Load material
 *
 * @param context
 * @param materialLoadSealed
 * @return
 */
fun loadMaterialBitmap(context: Context, materialLoadSealed: MaterialLoadSealed): RequestBuilder<Bitmap> {
    // Same branches as loadMaterial, except that asBitmap() is called on the request manager
    // before load. That turns the builder into RequestBuilder<Bitmap>, so targets receive a Bitmap
    // even for drawable or asset sources.
    return when (materialLoadSealed) {
        is MaterialLoadSealed.ResMaterial -> Glide.with(context).asBitmap().load(materialLoadSealed.resId)
        is MaterialLoadSealed.FileMaterial -> Glide.with(context).asBitmap().load(materialLoadSealed.filePath)
        is MaterialLoadSealed.UriMaterial -> Glide.with(context).asBitmap().load(materialLoadSealed.uri)
        is MaterialLoadSealed.BitmapMaterial -> Glide.with(context).asBitmap().load(materialLoadSealed.bitmap)
        is MaterialLoadSealed.DrawableMaterial -> Glide.with(context).asBitmap()
            .load(materialLoadSealed.drawable)
        is MaterialLoadSealed.AssetsMaterial -> Glide.with(context).asBitmap()
            .load(materialLoadSealed.uri)
    }
}
