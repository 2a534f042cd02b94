/*
 * Text helpers: turning multi-line text into vertical columns, and finding the widest single
 * character for a Paint.
 */
package com.sysalor.editor.view.editor.util

import android.graphics.Paint

class TextUtil {
    companion object {
        @JvmStatic
        fun converTextVertical(text: String): Array<String> {
            // Transposes the lines: output line i holds the i-th character of each input line,
            // with shorter lines padded by a space. Example: "ab\nc" gives ["ac", "b ", ""]; the
            // last entry is empty because every row ends with a newline before the split.
            val list = listOf(*text.split("\n").toTypedArray())

            // 找到最长的字符串
            var maxLength = 0
            for (str in list) {
                if (str.length >= maxLength) {
                    maxLength = str.length
                }
            }

            val strBuilder = StringBuilder()
            for (i in 0 until maxLength) {
                val stringBuilder = StringBuilder()
                for (str in list) {
                    if (i < str.length) {
                        stringBuilder.append(str[i])
                    } else {
                        stringBuilder.append(" ")
                    }
                }
                strBuilder.append(stringBuilder.append("\n"))
            }

            return strBuilder.toString().split("\n").toTypedArray()
        }

        @JvmStatic
        fun measureMaxWidth(text: String, paint: Paint): Float {
            // Measures each character alone and keeps the largest width; empty text gives 0.
            var width = 0f
            for (i in text.indices) {
                val char = text[i]
                val w = paint.measureText(char.toString())
                if (w >= width) {
                    width = w
                }
            }
            return width
        }
    }
}
