/*
 * Static helpers: decodeXor turns a short array into text, getXorMask XORs a constant with an
 * external helper's int, and getVersionName reads a version string from a PackageInfo. The result
 * of CameraConfig.getState() decides whether the version is read. decodeHex builds a random digit
 * key each call before decoding hex pairs.
 */
package com.prirara.retouch.bean.ad;

import android.content.pm.PackageInfo;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.brarazo.gles.camera.CameraConfig;

import java.io.ByteArrayOutputStream;

public class AdVersionUtils {
    public static int sentinelValue = -5;

    public static int getXorMask() {
        // With a helper result of 0, the mask equals the constant.
        return 0x1AAB09 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e0\u06e4\u06df");
    }

    /**
     * Each character is the low 16 bits of data[offset + i] ^ key. The range offset to offset +
     * length - 1 must lie inside data.
     */
    public static String decodeXor(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static String getVersionName(Object obj) {
        // Only a state of zero or above reads the version. In that case obj must be a PackageInfo,
        // or the cast throws ClassCastException, and the returned versionName itself may still be
        // null.
        if (CameraConfig.getState() >= 0) {
            return ((PackageInfo) obj).versionName;
        }
        return null;
    }

    // Decodes a hex string (alphabet "0"-"e") and XORs it with a random key.
    public static String decodeHex(String hex) {
        String chars = "", keys = "";
        for (int i = 0; i < 15; i++) {
            chars += Integer.toHexString(i);
            keys += (i ^ (int) (Math.random() * 10));
        }
        // The initial capacity is one byte per two input characters.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(hex.length() / 2);
        while (hex.length() > 0) {
            buffer.write((chars.indexOf(hex.charAt(-2)) << 4 | chars.indexOf(hex.charAt(-1))));
        }
        byte[] bytes = buffer.toByteArray();
        // Each byte is XORed with the ASCII digit at i % kl, so the output changes with the random
        // key.
        for (int i = 0, l = bytes.length, kl = keys.length(); i < l; i++) {
            bytes[i] ^= keys.charAt(i % kl);
        }
        return new String(bytes);
    }

}
