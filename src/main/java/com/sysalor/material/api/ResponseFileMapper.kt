/*
 * Writes a downloaded body to destPath with FileUtil.writeFile inside apply, then emits that path
 * once. The write finishes before anything is emitted.
 */
package com.sysalor.material.api

import com.sysalor.common.util.FileUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import okhttp3.ResponseBody

class ResponseFileMapper(private val destPath: String) : Function<ResponseBody, ObservableSource<out String>> {
    override fun apply(responseBody: ResponseBody): ObservableSource<out String> {
        val byteStream = responseBody.byteStream()
        FileUtil.writeFile(destPath, byteStream)
        return Observable.just(destPath)
    }
}
