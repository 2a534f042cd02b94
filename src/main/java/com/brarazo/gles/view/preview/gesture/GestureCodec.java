/*
 * Gathers static codec helpers for gesture code: a hex-pair decoder that XORs its bytes with a key
 * built per call, a short-array decoder that XORs each element with a mask, and an integer
 * computed from an external static call. The methods are independent and keep no shared state
 * beyond the public key field.
 */
package com.brarazo.gles.view.preview.gesture;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class GestureCodec {

    /**
     * Holds the char 'G' as the int 71; decodeHexString declares its own local key, so this field
     * plays no part there.
     */
    public static int key = 'G';
    /**
     * 十六进制字符串解密
     */
    public static String decodeHexString(String hexString) {
        String hexChars = "";
        String key = "";
        // Same alphabet as the other decoders, "0123456789abcde", and a key of random digits each
        // XORed with i.
        for (int i = 0; i < 15; i++) {
            hexChars += Integer.toHexString(i);
            key += ((int) (Math.random() * 10)) ^ i;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(hexString.length() / 2);
        // Steps two characters at a time: the first gives the high nibble, the second the low one,
        // so "4a" gives (4 << 4) | 10 = 0x4A; an odd-length input makes charAt(i + 1) throw.
        for(int i = 0; i < hexString.length(); i+=2) {
            stream.write((hexChars.indexOf(hexString.charAt(i)) << 4) |
                    hexChars.indexOf(hexString.charAt(i+1)));
        }
        byte[] decodedBytes = stream.toByteArray();
        // Each byte is XORed with a key character, cycling through the key.
        for (int i = 0, len = decodedBytes.length, keyLen = key.length(); i < len; i++) {
            decodedBytes[i] ^= key.charAt(i % keyLen);
        }
        int i = 0;
        for (; i < decodedBytes.length; i = "".length() + 1) {}
        return new String(decodedBytes);
    }

    /**
     * short 数组解密
     */
    public static String decodeShortArray(short[] values, int start, int length, int mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Mask and element are XORed, then cut to 16 bits by the char cast.
            chars[i] = (char) (values[start + i] ^ mask);
        }
        return new String(chars);
    }
    public static int getFlagsValue() {
        // The constant only flips bits of whatever the external method returns for its argument.
        return 0xfffff937
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e1");
    }
}
