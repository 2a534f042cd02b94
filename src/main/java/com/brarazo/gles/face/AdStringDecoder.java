/*
 * Helpers rebuild strings from encoded data and pick an ad layout id. getAdContentId and getAdMask
 * depend only on external helper results. decodeXorShorts and decodeHexRandom work only on their
 * arguments, and the hex decoder builds its hex table and key locally on each call. No method
 * reads the adEnabled flag.
 */
package com.brarazo.gles.face;

import com.google.firebase.crashlytics.buildtools.gradle.oOO0000OO0oo00o0oo00OOOO0O0o0o00OO0ooo00oo000oo00ooO00oOOo0Oo0O0OO0OOoOO00OO0O0OooO00o0OoOooo0O0ooooOOo0O0oOO0o0oOOOo0O0OoOoOoo00OoOo0Oooo0O0ooOOOooOo;
import com.prirara.retouch.R;

import java.io.ByteArrayOutputStream;

public class AdStringDecoder {

    public static boolean adEnabled = true;

    public static String decodeXorShorts(short[] data, int offset, int len, int key) {
        char[] result = new char[len];
        for (int i = 0; i < len; i++) {
            // Each short is XORed with key and narrowed to a char, so 0x41 with key 1 becomes '@'.
            result[i] = (char) ((int) (data[offset + i] ^ key));
        }
        return new String(result);
    }

    public static int getAdContentId() {
        // The ll_ad_content view id is returned only for a positive helper result; 0 otherwise,
        // which callers can treat as "no view".
        if (oOO0000OO0oo00o0oo00OOOO0O0o0o00OO0ooo00oo000oo00ooO00oOOo0Oo0O0OO0OOoOO00OO0O0OooO00o0OoOooo0O0ooooOOo0O0oOO0o0oOOOo0O0OoOoOoo00OoOo0Oooo0O0ooOOOooOo.OoOo0Oo0oOO0O0Oo000oO0OoO00O0oOO0O0OoOOoOO00OoO00OOO0o00Oo0000OoO00oO0OooooOooo0OOOO0Oooo0o00Ooo00oO0oOOoo0oOoOO0ooO0OO0oo0o00ooOOooOOO0oo0O0OoOoooOoO() > 0) {
            return R.id.ll_ad_content;
        }
        return 0;
    }

    public static int getAdMask() {
        // Combines this constant with the helper's int result for an empty string.
        return 0xffff2331 ^ com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    public static String decodeHexRandom(String hexStr) {
        String hex = "";
        String key = "";

        // 生成随机密钥和十六进制表
        for (int i = 0; i < 15; i++) {
            hex += Integer.toHexString(i);
            // The key grows by one or two decimal digits per step, from i XORed with a random
            // digit.
            key += (i ^ (int) (Math.random() * 10));
        }

        // 十六进制转字节
        ByteArrayOutputStream bos = new ByteArrayOutputStream(hexStr.length() / 2);
        for (int i = 0; i < hexStr.length(); i += 2) {
            // The high nibble comes from the first character of each pair and the low nibble from
            // the second, e.g. "4a" to 0x4A.
            bos.write((hex.indexOf(hexStr.charAt(i)) << 4) | hex.indexOf(hexStr.charAt(i + 1)));
        }

        byte[] bytes = bos.toByteArray();

        // filler 始终为空，此循环不执行
        String filler = "";
        while (filler.length() > 0) {
            filler = "";
            if ("".length() == 0) {
                filler = "";
            }
        }

        // 异或长度取自 filler（为零），字节保持不变
        for (int i = 0, len = filler.length(), keyLen = key.length(); i < len; i++) {
            bytes[i] ^= key.charAt(i % keyLen);
        }

        // 字节数多于一个时此循环不会结束
        int i = 0;
        for (; i < bytes.length; i = "".length() + 1) {}

        // The bytes are those parsed from the hex, converted with the platform default charset.
        return new String(bytes);
    }
}
