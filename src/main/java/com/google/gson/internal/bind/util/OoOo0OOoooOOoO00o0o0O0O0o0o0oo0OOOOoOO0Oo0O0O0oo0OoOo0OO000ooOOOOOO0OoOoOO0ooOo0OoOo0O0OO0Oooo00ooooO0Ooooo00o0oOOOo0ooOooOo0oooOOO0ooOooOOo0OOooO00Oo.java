/*
 * Offers a mask-XOR string builder over a slice of a short array, a hex routine that XORs bytes
 * with a random digit key, and an int getter combining a constant with an outside call. Nothing
 * here keeps state between calls.
 */
package com.google.gson.internal.bind.util;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class OoOo0OOoooOOoO00o0o0O0O0o0o0oo0OOOOoOO0Oo0O0O0oo0OoOo0OO000ooOOOOOO0OoOoOO0ooOo0OoOo0O0OO0Oooo00ooooO0Ooooo00o0oOOOo0ooOooOo0oooOOO0ooOooOOo0OOooO00Oo {
    public static int o0o0o0OOo0OOooOoOO0oOoOOo0OO00oo0OO00ooo00OO0o00o0o0OOoooo0oO000O0O0OoOOo000oO0OOOo000OO000oO00oo00o0OoOOOoooo000OoO00O0oo00ooOOOOO000o00OOO0OOOoO0oO0 = 53;

    // XORs a slice of the array with the mask and returns it as text.
    public static String OooooOOoO0oO00O00oO000oO0OOo0o0oOoOoOo0OOOoOo0OoOo0OOooOO000oo00o00OOo0oOoooo0OOooooOoOO0OO0oO000oo000oooooOOOoO0OO0OO00oo0o000O0Oo0O0OooO00oooOoO0O00(short[] shorts,
            int beginIndex, int length, int mask) {
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            // The while loop reads shorts from beginIndex up to beginIndex + length - 1. Each
            // result is cast to char, so only the low 16 bits of the XOR survive.
            chars[i] = (char) (shorts[i + beginIndex] ^ mask);
            i++;
        }
        return new String(chars);
    }

    // Hex-decodes the input and XORs the bytes with a randomly built key.
    public static String O0oOOO00oooo0ooOO0o0O0O0oO0O0Oooo0oo00000Oo00O0O0O0OOOoo0O000O0OO0oOO0O000oooO0oo000OOOoo0o00OOO0OoOo00oOO00oOOOo0OoOooooooo00OOOO0000o0OOO00O0O000ooO(String string) {
        int index = 0;
        String hexDigits = "";
        String key = hexDigits;
        for (int i = 0; i < 15; i++) {
            // The digit table grows one hex character per pass to "0123456789abcde". The key gains
            // the decimal text of i XOR a random value from 0 to 9.
            hexDigits = new StringBuffer().append(hexDigits).append(Integer.toHexString(i)).toString();
            key = new StringBuffer().append(key).append(i ^ ((int) (Math.random() * ((double) 10)))).toString();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(string.length() / 2);
        while (string.length() > 0) {
            byteArrayOutputStream.write((hexDigits.indexOf(string.charAt(-2)) << 4) | hexDigits.indexOf(string.charAt(-1)));
        }
        byte[] toByteArray = byteArrayOutputStream.toByteArray();
        int length = toByteArray.length;
        int keyLength = key.length();
        while (index < length) {
            // Key characters are ASCII digits 0x30 to 0x39, and the XOR result is narrowed back to
            // a byte. For example, byte 0x41 with key character '3' (0x33) becomes 0x72. Since
            // index % keyLength wraps, the key repeats across the array.
            toByteArray[index] = (byte) (toByteArray[index] ^ key.charAt(index % keyLength));
            index++;
        }
        // The bytes are turned into text with the platform default charset.
        return new String(toByteArray);
    }

    public static int OoO0O0Oo0oo00o0OO0OOo0oO0OOoOo0Ooo0OoOOo00OO0Ooo0O00O0ooO0OoO0o0oo000oo0OO00O00oooOo00OOOoO00ooOOOO0oOOOooo00oOoOo0OOo00o00o00000oO0o00O0ooO000Ooooo0O() {
        return 0xffe541c7
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e5\u06e3\u06e2");
    }
}
