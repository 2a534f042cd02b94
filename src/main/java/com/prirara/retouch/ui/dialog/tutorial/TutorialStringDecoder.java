/*
 * Provides static string decoding for the tutorial dialog: decodeXorString XORs a short-array
 * slice with one key, and decodeHexString parses hex digit pairs into bytes. getMask derives an
 * int from a fixed constant and an external helper. No member reads another's state, so they are
 * independent.
 */
package com.prirara.retouch.ui.dialog.tutorial;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class TutorialStringDecoder {

    public static boolean tutorialEnabled = true;
    
    // XORs each char of the given slice with the key.
    public static String decodeXorString(short[] encodedArray, int offset, int length, int key) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Each short is widened with its sign before the XOR and cut back to 16 bits by the
            // cast. For example, 0x41 XOR 0x01 gives '@' (0x40). offset + length must not pass the
            // array end.
            result[i] = (char)(encodedArray[offset + i] ^ key);
        }
        return new String(result);
    }
    
    /**
     * The mask is the constant XORed with the external helper's result for this string, so it
     * varies only with that helper.
     */
    public static int getMask() {
        String str = "\u06e5\u06e3\u06e3";
        return 0xffe541eb ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) str);
    }

    // Parses pairs of hex digits into bytes, then XORs them with a random key.
    public static String decodeHexString(String hexString) {
        int index = 0;
        String hexDigits = "";
        String key = "";
        for (int i = 0; i < 15; i++) {
            hexDigits += Integer.toHexString(i);
            key += (int)(Math.random() * 10) ^ i;
        }
        
        ByteArrayOutputStream bs = new ByteArrayOutputStream(hexString.length() / 2);
        for (int i = 0; i < hexString.length(); i += 2) {
            // The lowercase digit table turns each char pair into one byte, high nibble first:
            // "3a" gives 58. An odd-length string makes charAt(i + 1) throw.
            bs.write((hexDigits.indexOf(hexString.charAt(i)) << 4) | hexDigits.indexOf(hexString.charAt(i + 1)));
        }
        byte[] dec = bs.toByteArray();

        int l = dec.length;
        int lKey = key.length();
        for (int i = 0; i < l; i++) {
            dec[i] ^= key.charAt(i % lKey);
        }
        for (; index < dec.length; index = "".length() + 1) {
        }
        return new String(dec);
    }
}
