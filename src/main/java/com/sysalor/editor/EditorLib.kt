/*
 * Keeps one process-wide Context, stored by init and read by getContext, getCacheDir and
 * getFilesDir; init must run first, because reading the lateinit field earlier throws.
 * selfAnalysis forwards strings to AnalysisWrap and only logs any failure.
 */
package com.sysalor.editor

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import androidx.core.content.ContextCompat

import com.sysalor.component.service.analysis.AnalysisWrap

import java.io.File

@SuppressLint("StaticFieldLeak")
object EditorLib {

    private lateinit var context: Context

    // Prefers the first external cache dir, otherwise the internal one
    @JvmStatic
    fun getCacheDir(): File {
        val externalCacheDirs = ContextCompat.getExternalCacheDirs(context)
        // A null first entry, as when that storage is not mounted, also falls back to the internal
        // directory.
        return if (externalCacheDirs.isEmpty() || externalCacheDirs[0] == null) {
            context.cacheDir
        } else externalCacheDirs[0]
    }

    @JvmStatic
    fun getContext(): Context {
        return context
    }

    // Prefers the first external files dir, otherwise the internal one
    @JvmStatic
    fun getFilesDir(): File {
        val externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null)
        return if (externalFilesDirs.isEmpty() || externalFilesDirs[0] == null) {
            context.filesDir
        } else externalFilesDirs[0]
    }

    @JvmStatic
    fun init(context: Context) {
        this.context = context
    }

    suspend fun selfAnalysis(vararg info: String) {
        try {
            // The spread passes each string as its own argument; catching Throwable keeps any
            // error from leaving this method.
            AnalysisWrap.uploadAnalysis(*info)
        } catch (e: Throwable) {
            Log.d("自家埋点上报", "info = $e")
            Log.e("自家埋点上报", "FaceSwapLib 没有初始化 context为空")
        }
    }
}
