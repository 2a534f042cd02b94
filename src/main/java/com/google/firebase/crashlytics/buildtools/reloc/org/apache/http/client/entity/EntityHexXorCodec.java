/*
 * Carries the same hex decoding, short-array XOR and constant-XOR key helpers as its sibling
 * classes, plus pickEmptyString, whose result depends on a helper from an imported annotations
 * package. keySize starts at 36, and none of the methods here read it. The methods share no state,
 * and each builds its own table and key on every call.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.entity;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.errorprone.annotations.concurrent.O0O0Oo0OOO0o00000OOooO000O0000OOO00OoO000Oo0ooo0OOO0oOoOo00oO0o0O00oOOoO0o00O00o0O0ooOO00OO0OOOo0O0000oo00O0OoO0oOo0OooO0OoOOoO0OOooOOooO0oo0O0OOOoOOo;

import java.io.ByteArrayOutputStream;

public class EntityHexXorCodec {
    public static int keySize = 36;

    // Hex-decodes the input; the XOR step indexes out of bounds for any non-empty result.
    public static String decodeHexString(String data) {
        // hexChars ends up as "0123456789abcde". indexOf on it decodes a nibble and returns -1 for
        // anything else, including 'f'.
        String hexChars = "";
        String xorKey = "";
        for (int i = 0; i < 15; i++) {
            hexChars = hexChars + Integer.toHexString(i);
            // Appends a random digit XORed with i in decimal, so the key grows to at least 15
            // characters.
            xorKey = xorKey + (((int) (Math.random() * 10)) ^ i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length() / 2);
        for (int i2 = 0; i2 < data.length(); i2 += 2) {
            // Consumes two characters per output byte, so "7e" gives (7 << 4) | 14 = 126. An
            // odd-length input throws.
            out.write((hexChars.indexOf(data.charAt(i2)) << 4) | hexChars.indexOf(data.charAt(i2 + 1)));
        }
        byte[] bytes = out.toByteArray();
        int len = bytes.length;
        int keyLen = xorKey.length();
        while (len > 0) {
            bytes[-1] ^= xorKey.charAt(-1 % keyLen);
        }
        for (int i3 = 0; i3 < bytes.length; i3 = "".length() + 1) {
        }
        return new String(bytes);
    }

    /**
     * Returns "" only when the helper's int is negative. Zero or any positive value gives null.
     */
    public static String pickEmptyString() {
        return O0O0Oo0OOO0o00000OOooO000O0000OOO00OoO000Oo0ooo0OOO0oOoOo00oO0o0O00oOOoO0o00O00o0O0ooOO00OO0OOOo0O0000oo00O0OoO0oOo0OooO0OoOOoO0OOooOOooO0oo0O0OOOoOOo.o00OoooOoooo0Oo0OO0O0OooOO0oooo0oooOoOO0OOooo00oo0ooOoO0OoO0o0o0OoO0Ooo0ooOo0o0OOOOOooOo0o00Oooo0OOO00oOooo0O0O0Ooo0000O00Oo0OOo00O00000OO00OoOOO0o0O0()
                < 0 ? "" : null;
    }

    /**
     * Reads len shorts from start, XORs each with keyPart and casts it to char. An out-of-range
     * slice throws.
     */
    public static String decodeXorChars(short[] xorData, int start, int len, int keyPart) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (xorData[start + i] ^ keyPart);
        }
        return new String(chars);
    }

    /**
     * XORs the fixed 0x1aa85e with the helper's return value, so the key follows whatever that
     * helper yields.
     */
    public static int computeKey() {
        return 0x1aa85e
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
