package com.sysalor.material.util

import java.io.RandomAccessFile
import java.nio.charset.Charset

/**
 * Reads the family name of a TrueType/OpenType font file from its 'name' table (name id 1,
 * preferring the Windows Unicode record). fontName stays null when the file is no font.
 */
class TTFParser {

    var fontName: String? = null
        private set

    fun parse(path: String) {
        fontName = null
        RandomAccessFile(path, "r").use { file ->
            val version = file.readInt()
            // 0x00010000 TrueType, 'OTTO' CFF, 'true' Apple
            if (version != 0x00010000 && version != 0x4F54544F && version != 0x74727565) return
            val numTables = file.readUnsignedShort()
            file.skipBytes(6)
            var nameOffset = -1L
            for (i in 0 until numTables) {
                val tag = ByteArray(4).also { file.readFully(it) }
                file.skipBytes(4) // checksum
                val offset = file.readInt().toLong() and 0xFFFFFFFFL
                file.skipBytes(4) // length
                if (String(tag, Charsets.US_ASCII) == "name") {
                    nameOffset = offset
                    break
                }
            }
            if (nameOffset < 0) return
            file.seek(nameOffset)
            file.skipBytes(2) // format
            val count = file.readUnsignedShort()
            val stringOffset = nameOffset + file.readUnsignedShort()
            var fallback: String? = null
            for (i in 0 until count) {
                val platformId = file.readUnsignedShort()
                file.skipBytes(2) // encoding
                file.skipBytes(2) // language
                val nameId = file.readUnsignedShort()
                val length = file.readUnsignedShort()
                val offset = file.readUnsignedShort()
                if (nameId != FAMILY_NAME || length == 0) continue
                val back = file.filePointer
                file.seek(stringOffset + offset)
                val bytes = ByteArray(length).also { file.readFully(it) }
                file.seek(back)
                // Windows (3) and Unicode (0) records are UTF-16BE, Macintosh (1) ones Latin-1.
                val charset: Charset = if (platformId == 1) Charsets.ISO_8859_1 else Charsets.UTF_16BE
                val name = String(bytes, charset).trim()
                if (name.isEmpty()) continue
                if (platformId == 3) {
                    fontName = name
                    return
                }
                if (fallback == null) fallback = name
            }
            fontName = fallback
        }
    }

    private companion object {
        const val FAMILY_NAME = 1
    }
}
