/*
 * Reads an asset file fully into a string and parses a JSON array into a list of strings.
 */
package app.common.util

import android.content.Context
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import org.json.JSONArray

internal object AssetJsonReader {

    /**
     * On an IOException the error is logged and the bytes read so far are returned, which is empty
     * if opening failed. Bytes are decoded with the platform default charset.
     */
    fun readAssetText(context: Context, filePath: String?): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        var bufferedInputStream: BufferedInputStream? = null
        try {
            bufferedInputStream = BufferedInputStream(context.assets.open(filePath!!))
            val bytes = ByteArray(4096)
            var length: Int
            while (bufferedInputStream.read(bytes).also { length = it } > 0) {
                byteArrayOutputStream.write(bytes, 0, length)
            }
        } catch (e: IOException) {
            AdLog.logError(AD_LOG, e.message ?: "")
        } finally {
            try {
                bufferedInputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return byteArrayOutputStream.toString()
    }

    /**
     * Any parse failure, whether invalid JSON or a bad element, returns an empty list rather than
     * a partial one.
     */
    fun parseStringList(json: String): List<String> {
        return try {
            val result = mutableListOf<String>()
            val jsonArray = JSONArray(json)
            for (i in 0 until jsonArray.length()) {
                result.add(jsonArray.getString(i))
            }
            result
        } catch (t: Throwable) {
            emptyList()
        }
    }
}
