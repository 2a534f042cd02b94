/*
 * Offers the same three static decoders as its sibling classes, with its own constant in
 * computeKey. decryptChars XORs shorts with a key, and decodeHex builds a hex digit table and a
 * random key string before turning the input into XORed bytes.
 */
package com.brarazo.gles.gesture;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

public class GestureKeyDecoder {
    public static boolean flag;


    public static String decryptChars(short[] data, int start, int length, int key) {
        char[] plain = new char[length];
        for (int i = 0; i < length; i++) {
            // start must be at least zero and start + length at most data.length, or the array
            // read throws.
            plain[i] = (char) (data[start + i] ^ key);
        }
        return new String(plain);
    }

    public static int computeKey() {
        // Same form as the sibling computeKey methods, differing only in the constant and the
        // string argument.
        return (int) 0xFFE548BD ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e3\u06e7\u06e7");
    }

    public static String decodeHex(String hex) {
        String x = "";
        String y = "";
        for (int i = 0; i < 15; i++) {
            // The table holds the hex digits of 0 to 14 in order, so indexOf of a digit returns
            // its value, for example 10 for 'a'.
            x += Integer.toHexString(i);
            y += (int) (Math.random() * 10) ^ i;
        }
        // Hex decode; reads at negative indexes, so any non-empty input fails here
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream(hex.length() / 2);
        while (hex.length() > 0) {
            bos.write((x.indexOf(hex.charAt(-2)) << 4 | x.indexOf(hex.charAt(-1))));
        }
        // XOR with the random key
        byte[] data = bos.toByteArray();
        int len = data.length;
        String key = y;
        int keyLen = key.length();
        for (int i = 0; i < len; i++) {
            // Byte i is XORed with key character i mod keyLen, so the key repeats every keyLen
            // bytes.
            data[i] = (byte) (data[i] ^ key.charAt(i % keyLen));
        }
        return new String(data);
    }
}
