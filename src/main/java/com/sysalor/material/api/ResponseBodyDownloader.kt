/*
 * When subscribed, streams a ResponseBody into destPath/fileName, creating the directory when it
 * is missing. It emits the cumulative percentage after each chunk of at most 1024 bytes.
 * Completion follows a flush. Both streams are closed in finally on every path, and close errors
 * are only printed.
 */
package com.sysalor.material.api

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class ResponseBodyDownloader(private val body: ResponseBody,
                             private val destPath: String,
                             private val fileName: String) : ObservableOnSubscribe<Int> {
    override fun subscribe(emitter: ObservableEmitter<Int>) {
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            val buff = ByteArray(1024)
            inputStream = body.byteStream()
            // contentLength is -1 when the size is unknown; the check below then skips every
            // progress event and only completion is signalled.
            val totalByte: Long = body.contentLength()
            var totalReadByte: Long = 0L
            val file = File(destPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            val destFile = File(file, fileName)
            fileOutputStream = FileOutputStream(destFile)
            var byteRead: Int
            // A read runs before the isDisposed check, so disposing ends the loop after the chunk
            // in hand and leaves a partial file behind.
            while (inputStream.read(buff).also { byteRead = it } != -1 && !emitter.isDisposed) {
                totalReadByte += byteRead.toLong()
                fileOutputStream.write(buff, 0, byteRead)
                if (totalByte > 0) {
                    // Long arithmetic avoids overflow on large files; for example, 512 of 2048
                    // bytes gives 512*100/2048 = 25.
                    val progress = (totalReadByte * 100 / totalByte).toInt()
                    emitter.onNext(progress)
                }
            }
            fileOutputStream.flush()
            emitter.onComplete()
        } finally {
            try {
                inputStream?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            try {
                fileOutputStream?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
