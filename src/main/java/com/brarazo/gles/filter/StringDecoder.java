/*
 * Turns encoded data back into strings: decryptChars XORs a slice of shorts with an int key,
 * computeKey mixes a fixed constant with the result of an external call, and decodeHex reads hex
 * pairs into bytes and XORs them with a key string built during the same call. The methods share
 * no state.
 */
package com.brarazo.gles.filter;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

/**
 * Helpers that decode XOR- and hex-encoded strings.
 */
public class StringDecoder {
    public static boolean flag = true;


    public static String decryptChars(short[] data, int start, int length, int key) {
        char[] plain = new char[length];
        for (int i = 0; i < length; i++) {
            // Each short XOR key keeps its low 16 bits as a char, so a short 0x44 with key 5 gives
            // 0x41.
            plain[i] = (char) (data[start + i] ^ key);
        }
        return new String(plain);
    }

    public static int computeKey() {
        return (int) 0xFFE541A0 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e5\u06e3\u06e7");
    }

    public static String decodeHex(String hex) {
        String x = "";
        String y = "";
        for (int i = 0; i < 15; i++) {
            x += Integer.toHexString(i);
            y += (int) (Math.random() * 10) ^ i;
        }
        // Hex decode
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream(hex.length() / 2);
        for (int i = 0; i < hex.length(); i += 2) {
            // Two characters make one byte, high nibble first: "4a" gives 4 << 4 | 10 = 74, and an
            // odd-length input throws at charAt(i + 1).
            bos.write((x.indexOf(hex.charAt(i)) << 4 | x.indexOf(hex.charAt(i + 1))));
        }
        // XOR with the random key
        byte[] data = bos.toByteArray();
        int len = data.length;
        String key = y;
        int keyLen = key.length();
        int i = 0;
        while (i < len) {
            // The key has at least 15 characters, one or more per pass of the first loop, so i %
            // keyLen never divides by zero.
            data[i] = (byte) (data[i] ^ key.charAt(i % keyLen));
            i++;
        }
        // Resets i to 1 on every pass
        for (i = 0; i < data.length; i = new String().length() + 1) {
        }
        return new String(data);
    }
}
