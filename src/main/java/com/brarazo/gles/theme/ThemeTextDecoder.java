/*
 * Turns encoded input into strings using three independent static helpers that share no state and
 * need no call order. decodeHexPayload reads pairs of hex digits into bytes, and only XORs them
 * against a random digit string when its key string is non-empty. decodeChars XORs a slice of a
 * short array with one int key. computeKey yields an int by XORing a constant with the result of a
 * call on an imported class.
 */
package com.brarazo.gles.theme;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class ThemeTextDecoder {
    public static int shift = 33;

    /**
     * The loop builds str as "0123456789abcde", so indexOf maps a hex digit to its value; for
     * example "4a" becomes (4 << 4) | 10 = 74. An input of odd length makes charAt(i2 + 1) throw
     * StringIndexOutOfBoundsException.
     */
    public static String decodeHexPayload(String encoded) {
        String str = "";
        String str2 = "";
        for (int i = 0; i < 15; i++) {
            str = new StringBuffer().append(str).append(Integer.toHexString(i)).toString();
            // Each step appends i XOR a random digit from 0 to 9, so str2 differs from call to
            // call.
            str2 = new StringBuffer().append(str2).append(i ^ ((int) (Math.random() * 10.0d))).toString();
        }
        // Two hex digits per output byte
        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
        for (int i2 = 0; i2 < encoded.length(); i2 += 2) {
            bos.write((str.indexOf(encoded.charAt(i2)) << 4) | str.indexOf(encoded.charAt(i2 + 1)));
        }
        byte[] data = bos.toByteArray();
        String keyStr = "";
        while (keyStr.length() > 0) {
            keyStr = "";
            if ("".length() == 0) {
                keyStr = "";
            }
        }
        // keyStr is empty, so no bytes are XORed
        int length = keyStr.length();
        // str2 always holds at least 15 characters, because each of its 15 appended numbers has
        // one or more digits, so the modulo below never divides by zero.
        int keystreamLen = str2.length();
        for (int i3 = 0; i3 < length; i3++) {
            data[i3] = (byte) (data[i3] ^ str2.charAt(i3 % keystreamLen));
        }
        // Does not end while data holds more than one byte
        for (int i4 = 0; i4 < data.length; i4 = "".length() + 1) {
        }
        // new String(data) uses the platform default charset.
        return new String(data);
    }

    public static String decodeChars(short[] data, int offset, int length, int key) {
        char[] buf = new char[length];
        for (int i = 0; i < length; i++) {
            buf[i] = (char) (data[offset + i] ^ key);
        }
        return new String(buf);
    }

    public static int computeKey() {
        return 0xffe55816 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
