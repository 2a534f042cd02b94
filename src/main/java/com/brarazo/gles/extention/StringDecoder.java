/*
 * Static helpers rebuild strings from encoded data: one XORs a slice of shorts with a key, and one
 * parses a hex string into bytes and XORs them with a generated digit key. Two others derive their
 * result from an external helper's return value. The methods share no state.
 */
package com.brarazo.gles.extention;

import com.googlecode.mp4parser.ooOoOO0O0ooO00OoOO000OOooO0oooo0ooO0oooOOo0oo0O00OOOoooooooOOOOO0ooOoO0o0000oO00o0oOO00Oooo0o00O0OoOOOo000OoOo00oO00ooo0oOOOo00O00o0oOoooo0Oo0oOOo0OOO;

import java.io.ByteArrayOutputStream;

public class StringDecoder {

    public static int SEED = 67;

    /**
     * Reads len shorts from offset and XORs each with key; the char cast keeps the low 16 bits,
     * e.g. 0x41 ^ 1 gives '@'. offset + len must stay within data, and len 0 gives an empty
     * string.
     */
    public static String decodeXorShorts(short[] data, int offset, int len, int key) {
        char[] result = new char[len];
        for (int i = 0; i < len; i++) {
            result[i] = (char) ((int) (data[offset + i] ^ key));
        }
        return new String(result);
    }

    public static int getMagicMask() {
        // The result is this constant XORed with the int the helper returns for an empty-string
        // argument.
        return 0xffe55047 ^ com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    public static String decodeHexRandom(String hexStr) {
        String hex = "";
        String key = "";

        // 生成随机密钥和十六进制表
        for (int i = 0; i < 15; i++) {
            hex += Integer.toHexString(i);
            // Each piece is i XORed with a digit 0 to 9, written in decimal, so it is one or two
            // characters long.
            key += (i ^ (int) (Math.random() * 10));
        }

        // hex 始终非空，此循环不会结束
        while(hex.length() > 0) continue;

        // 十六进制转字节
        ByteArrayOutputStream bos = new ByteArrayOutputStream(hexStr.length() / 2);
        for (int i = 0; i < hexStr.length(); i += 2) {
            // Each character pair becomes one byte, with the first character's table index as the
            // high nibble, so "4a" gives 0x4A; odd-length input throws on charAt(i + 1).
            bos.write((hex.indexOf(hexStr.charAt(i)) << 4) | hex.indexOf(hexStr.charAt(i + 1)));
        }

        byte[] bytes = bos.toByteArray();

        // 与随机密钥逐字节异或
        for (int i = 0, len = bytes.length, keyLen = key.length(); i < len; i++) {
            bytes[i] ^= key.charAt(i % keyLen);
        }

        return new String(bytes);
    }

    public static String getEmptyMarker() {
        // Callers must handle null, which comes back whenever the helper's result is not positive.
        return ooOoOO0O0ooO00OoOO000OOooO0oooo0ooO0oooOOo0oo0O00OOOoooooooOOOOO0ooOoO0o0000oO00o0oOO00Oooo0o00O0OoOOOo000OoOo00oO00ooo0oOOOo00O00o0oOoooo0Oo0oOOo0OOO.O00OO0OO0OOOO0o000OO0o0Ooo000OO0OOO0o0O0o000oo00o0OO0oo0oo0000O00oOOOo0o000OO00ooO00O0oO0O0Ooo0O00O00o0o0Oo0o0o0OOooOOoO00OO0OOoOoOOoO0oo0OOoo0Oooo0oo() > 0 ? "" : null;
    }
}
