/*
 * Provides a string builder that XORs a slice of a short array with a mask, a routine that reads a
 * hex string into bytes alongside a key of random digits, and an int getter built on an outside
 * call. The methods share no state and can be called in any order.
 */
package com.google.firebase.remoteconfig.internal;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class Ooo0oO0o0o0ooOo0O0OOOO0oOoOo00Oo000oOO0o0OoOoOOOOOOo0oooOooO0OO0O00OO0oOOooOoO0oooOOo0o00OO0OooO0O0O0o0O0O00O00O000OOoOooo0o0o000oO0O0000000oOoOOO0000 {
    public static boolean oO0ooO000oooooo000O00O000O0o000oo0OoOO0OOo0OOOoOOo0oO0oOo00oOooo0O00o0ooO0O0OoO0o0oO0OoOooOo0o0oOoO00OooOOoOoo0oOooO0OoOOo00ooOOOo0Oo00oOoOoooOo0OoOoo;

    // XORs a slice of the array with the mask and returns it as text.
    public static String Oo00o00OoooooO0Oo00ooooo0OooO0oo000OoOO0O0ooO0O0ooOOo000oOoooOo0OOOO0o00o0oooOO0ooOO00o0Oo0OO0O00O0OOoO0oO00O0ooo0O0OOOOO0O0O0OOOooOOoo00oOooO0O0O0Ooo(short[] shorts, int beginIndex, int length, int mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Indexes must stay inside the array, or the read throws
            // ArrayIndexOutOfBoundsException. The char cast keeps the low 16 bits of the XOR, so
            // 0x41 ^ 0x20 yields 0x61, the letter a.
            chars[i] = (char) (shorts[i + beginIndex] ^ mask);
        }
        return new String(chars);
    }

    // Hex-decodes the input and XORs the bytes with a randomly built key.
    public static String oo0O0OOO00oO0000OooooOOOO0o00oOO0o00O0OO0OO000oo00oOoOO00000OoOOOOooooOoooO0ooo0O0OOOO0OOooo00OoOoo0oO00Oo0o00oO0oOOooooOOoooo000oo0oO0oOoOoO00Oo0oooo(String string) {
        int index = 0;
        String hexDigits = "";
        String key = hexDigits;
        for (int i = 0; i < 15; i++) {
            // Math.random() * 10 truncated to int is 0 to 9, so each pass appends the decimal form
            // of i XOR that digit, one or two characters long.
            hexDigits = new StringBuffer().append(hexDigits).append(Integer.toHexString(i)).toString();
            key = new StringBuffer().append(key).append(i ^ ((int) (Math.random() * ((double) 10)))).toString();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(string.length() / 2);
        for (int pos = 0; pos < string.length(); pos += 2) {
            // The first character of each pair is the high nibble and the second the low, so "7f"
            // reads 7 << 4 combined with the low-nibble lookup.
            byteArrayOutputStream.write((hexDigits.indexOf(string.charAt(pos)) << 4) | hexDigits.indexOf(string.charAt(pos + 1)));
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        int length = bytes.length;
        int keyLength = key.length();
        while (length > 0) {
            bytes[-1] ^= key.charAt(-1 % keyLength);
        }
        for (; index < bytes.length; index = "".length() + 1) {
        }
        return new String(bytes);
    }

    public static int oo0OOoOo0000O0OOOo000o0000OOO0oOOOOOO00Ooo000OO0oOooooo0oooOoo0O00o0oO00OoOooOOoo0o0O0ooooOO0O00oOoOOO0ooooO0O0o0oOOOO00OOo0oooO0o0000Oo0ooo00Ooo00Oo0() {
        // The constant is returned unchanged only when the outside call gives 0 for the fixed
        // string.
        return 0xffe53e1b
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e6\u06e3\u06e6");
    }
}
