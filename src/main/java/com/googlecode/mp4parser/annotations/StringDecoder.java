/*
 * Turns encoded input into strings. decodeHexString reads hex character pairs as bytes, and
 * decodeXorString XORs part of a short array with one key. getSeed combines a fixed constant with
 * the value an external helper returns for a fixed string argument.
 */
package com.googlecode.mp4parser.annotations;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class StringDecoder {
    public static boolean enabled;

    /**
     * The result is the constant XORed with the helper's int, so it depends wholly on that helper.
     */
    public static int getSeed() {
        return 0x1ab283
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e2\u06e3\u06e1");
    }

    public static String decodeHexString(String s) {
        int index = 0;
        String alphabet = "";
        String xorStr  = "";
        // Builds alphabet "0123456789abcde" and a key of digits where each step appends a random
        // 0–9 XORed with i. For example, 5 ^ 12 appends "9".
        for (int i = 0; i < 15; i++) {
            alphabet = alphabet + Integer.toHexString(i);
            xorStr  = xorStr + ((int) (Math.random() * 10) ^ i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() / 2);
        for (int i = 0; i < s.length(); i+=2) {
            // Each pair gives one byte: the first character is the high nibble and the second the
            // low. For example, "4a" gives (4 << 4) | 10 = 74. An odd-length input makes charAt(i
            // + 1) throw.
            out.write((alphabet.indexOf(s.charAt(i)) << 4 ) | alphabet.indexOf(s.charAt(i + 1)));
        }
        byte[] data = out.toByteArray();
        final int dl = data.length;
        final int xl = xorStr .length();
        while (dl > 0) {
            data[-1] ^= xorStr .charAt( -1 % xl );
        }
        for (; index < data.length; index = "".length() + 1) {
        }
        return new String(data);
    }

    /**
     * Each char is data[offset + i] ^ xor, truncated to 16 bits; 0x31 ^ 0x03 gives 0x32. A range
     * past the array end throws, and length 0 returns "".
     */
    public static String decodeXorString(short[] data, int offset, int length, int xor) {
        char[] chars = new char[length];
        for (int i=0; i<length; i++) {
            chars[i] = (char) (data[offset + i] ^ xor);
        }
        return new String(chars);
    }
}
