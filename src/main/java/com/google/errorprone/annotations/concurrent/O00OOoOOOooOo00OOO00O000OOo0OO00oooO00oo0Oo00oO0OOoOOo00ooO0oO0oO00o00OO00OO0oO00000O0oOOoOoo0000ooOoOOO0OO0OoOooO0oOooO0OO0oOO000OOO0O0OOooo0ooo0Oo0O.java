/*
 * Static helpers with no shared state: one XORs a short-array slice with an int key into text, one
 * XORs a fixed constant with an int from a static call, and one hex-decodes a string into bytes
 * that are turned back into text.
 */
package com.google.errorprone.annotations.concurrent;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O00OOoOOOooOo00OOO00O000OOo0OO00oooO00oo0Oo00oO0OOoOOo00ooO0oO0oO00o00OO00OO0oO00000O0oOOoOoo0000ooOoOOO0OO0OoOooO0oOooO0OO0oOO000OOO0O0OOooo0ooo0Oo0O {
    public static boolean oO000Ooo00OOoO000O0oO0oOOoOo0oOoOOOOoOOoooOOoo00oOOOo00oO00OOO0oo00O0000OO00O0OOoOOoO00O00ooo0oO0OOO0OooO0O00oooOOO00O0OoO0OOO0000Ooo0oO0oo0Oo00o000oo = false;

    // XORs a slice of the array with the key and returns it as text
    public static String oo0oOoOO0oo00O0O0o000oo0OO0O0Ooo0oo000OoooO0oooO0O0oO0O0O0OOO0OoOOO000OoOoO0OO00Oo0oo0oo0ooo0OOO00o00OOoooo00oOooO0O0Oo0Ooo0OooO0oo0000oooOoOooOOoooOO(short[] encoded, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // XOR with the int key promotes the short, and the char cast keeps the low 16 bits,
            // e.g. 0x41 ^ 0x20 gives 'a'.
            chars[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static String O00OOoOoo0OOOOOOO0oOOooOO0O00oOo000OO0ooo0o0O0OOooOO0oo00oOo0Ooo0O00O0OooOO000o00ooOo0OOOOoOO00OOo0OO00O0oOooo0OoOOO00oo00oooo0o0Ooo00OOOooOOo0OO0oO00(String input) {
        int index = 0;
        String pool = "";
        String key = "";
        for (int i = 0; i < 15; i++) {
            pool += Integer.toHexString(i);
            // Each pass appends a random digit XORed with i in decimal, e.g. 5 ^ 3 appends "6".
            key += ((int) (Math.random() * 10)) ^ i;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length() / 2);
        for (int i = 0; i < input.length(); i += 2) {
            // Any char outside '0' to 'e' decodes as -1, and an odd-length input throws at
            // charAt(i + 1).
            int high = pool.indexOf(input.charAt(i));
            int low = pool.indexOf(input.charAt(i + 1));
            // For "4142" the writes are 0x41 then 0x42; write keeps only the low 8 bits of the
            // int.
            baos.write((high << 4) | low);
        }
        byte[] bytes = baos.toByteArray();

        // hex stays empty, so no bytes are XORed below
        String hex = "";
        while (hex.length() > 0) {
            hex = "";
            if ("".length() == 0) {
                hex = "";
            }
        }

        int length = hex.length();
        int keyLength = key.length();
        for (int i = 0; i < length; i++) {
            bytes[i] ^= key.charAt(i % keyLength);
        }

        for (; index < bytes.length; index = "".length() + 1) {
        }

        // The bytes become text through the platform default charset.
        return new String(bytes);
    }

    public static int oOoooOo00Oo00oOO0OO00OOoo000OOOO0ooO0OO00o00O0oO000ooo0ooOO0o0oO00O00OO0ooOo0Oo0O0Oo0OoooO00oOOOoO0o0OO0o000000oO00O0O0O0oOooo000000ooo0OoOO0OOo0O0Oo0() {
        // The fixed constant is XORed with the int the eventbus-package method returns for an
        // empty-string Object.
        return 0x1ab234 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
