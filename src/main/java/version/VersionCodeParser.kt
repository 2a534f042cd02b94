/*
 * Converts a dotted version name into one integer. Each of up to four segments is left-padded with
 * zeros to a fixed width, the pieces are concatenated, and the string is right-padded with zeros
 * before parsing. Empty input or any exception yields 0.
 */
package version

import android.text.TextUtils
import java.lang.StringBuffer

object VersionCodeParser {
    fun toVersionCode(versionName: String): Int {
        try {
            if (!TextUtils.isEmpty(versionName)) {
                val stringBuffer = StringBuffer("")

//                分割点是.  1.0.7  1 0 7
                val split = versionName.split(Regex("\\."))
//               写临时变量
                var intLength: Int
                var cutInt: Int
                if (split.size > 3) {
                    intLength = 8
                    cutInt = 2
                } else {
                    intLength = 9
                    cutInt = 3
                }

                // 最多取前四段，每段补零到固定位数，第三段起只保留开头的数字
                for (i in split.indices) {
                    if (i > 3) {
                        break
                    }

                    val temp = StringBuffer("")
                    when {
                        // From the third segment on, only the leading digits are kept, so 3-beta
                        // contributes 3.
                        i > 1 -> {
                            for (j in split[i]) {
                                val str = j.toString()
                                if (TextUtils.isDigitsOnly(str)) {
                                    temp.append(str)
                                    continue
                                } else if (str != ".") {
                                    break
                                }
                            }
                        }
                        else -> {
                            temp.append(split[i])
                        }
                    }

                    var tempLoopBody = temp.length
                    // Segments longer than the width are not cut, so the concatenated digits can
                    // exceed the Int range.
                    while (tempLoopBody < cutInt) {
                        temp.insert(0, 0)
                        tempLoopBody = temp.length
                    }
                    stringBuffer.append(temp)
                }

                var loopLength = stringBuffer.length
                // Trailing zeros make a short name fill the full width; for example, 1.2 becomes
                // 001002000 = 1002000.
                while (loopLength < intLength) {
                    stringBuffer.append(0)
                    loopLength = stringBuffer.length
                }
                return stringBuffer.toString().toInt()
            }

            return 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached after a parse failure, such as a non-numeric first segment or a digit
        // string too long for Int.
        return 0
    }
}
