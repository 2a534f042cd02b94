/*
 * Wraps a soft-input mode change on a window and carries the same string-decoding helpers as the
 * sibling classes. The window call is gated on GestureHelper's level. The decoders work only on
 * their arguments and share no state with it.
 */
package com.brarazo.gles.face;

import android.view.Window;

import com.brarazo.gles.view.preview.gesture.GestureHelper;

import java.io.ByteArrayOutputStream;

public class SoftInputUtils {

    public static boolean initialized = false;

    public static void setSoftInputMode(Object window, int mode) {

        // With a gesture level of zero or below, the call does nothing. Otherwise window must be
        // an android.view.Window, or the cast throws ClassCastException.
        if (GestureHelper.getGestureLevel() > 0) {

            ((Window)window).setSoftInputMode(mode);

        }

    }

    public static String decodeXorShorts(short[] data, int offset, int len, int key) {
        char[] result = new char[len];
        for (int i = 0; i < len; i++) {
            // The XOR result is narrowed to a 16-bit char, e.g. 0x41 ^ 1 is '@'.
            result[i] = (char) ((int) (data[offset + i] ^ key));
        }
        return new String(result);
    }

    public static int getWindowFlagMask() {
        return 0x1aa70f ^ com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    public static String decodeHexRandom(String hexStr) {
        String hex = "";
        String key = "";

        // 生成随机密钥和十六进制表
        for (int i = 0; i < 15; i++) {
            hex += Integer.toHexString(i);
            key += (i ^ (int) (Math.random() * 10));
        }

        // 非空输入时 charAt 的负下标会抛出越界异常
        ByteArrayOutputStream bos = new ByteArrayOutputStream(hexStr.length() / 2);
        // An empty hexStr skips this loop, so the method returns an empty string.
        while (hexStr.length() > 0) {
            bos.write((hex.indexOf(hexStr.charAt(-2)) << 4) | hex.indexOf(hexStr.charAt(-1)));
        }

        byte[] bytes = bos.toByteArray();

        // 与随机密钥逐字节异或
        for (int i = 0, len = bytes.length, keyLen = key.length(); i < len; i++) {
            // Key characters repeat through i % keyLen, so a longer input reuses the key from its
            // start.
            bytes[i] ^= key.charAt(i % keyLen);
        }

        return new String(bytes);
    }
}
