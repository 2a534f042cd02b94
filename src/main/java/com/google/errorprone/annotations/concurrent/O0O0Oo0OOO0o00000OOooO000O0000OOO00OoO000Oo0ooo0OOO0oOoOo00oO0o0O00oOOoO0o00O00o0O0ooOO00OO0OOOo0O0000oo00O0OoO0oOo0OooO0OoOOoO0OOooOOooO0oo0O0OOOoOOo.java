/*
 * Static helpers with no shared state: a slice of a short array is XORed with an int key into
 * text, a fixed constant is XORed with an int from a static call, and a hex string is decoded to
 * bytes and XORed with a random digit key, so its output varies between calls for the same input.
 */
package com.google.errorprone.annotations.concurrent;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O0O0Oo0OOO0o00000OOooO000O0000OOO00OoO000Oo0ooo0OOO0oOoOo00oO0o0O00oOOoO0o00O00o0O0ooOO00OO0OOOo0O0000oo00O0OoO0oOo0OooO0OoOOoO0OOooOOooO0oo0O0OOOoOOo {

    public static int O0OoOOooOOo0OOo0oooo0ooo00O0OoOOooOOOooo00oo0o0OOoOOoOo0OOo0OooO0oO0oOO000Oo00ooO0O0OoooO000Oo0OoOOOOoo00OoO0oOoOOOO00oooO0OOO00o0OOo00oO0Oo00OooooooO = 64;

    // XORs a slice of the array with the key and returns it as text
    public static String o00ooOOooO0OoO0ooOoo0o00O00o0O0oO00oOoooOOoO000OooO0oOO0000O00Oo0oO0o000oO0o00OoOO0O0oooO0O0OO0OOOOOo00OO0OOo0ooO0o0OO0oOooOoOO0O00OO0o0oOo0OOoO000OO0(short[] encoded, int offset, int length, int key) {
        char[] decoded = new char[length];
        for (int i = 0; i < length; i++) {
            // Needs offset at least 0 and offset + length within encoded.length; key 0 leaves each
            // value's low 16 bits unchanged.
            decoded[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(decoded);
    }

    public static int o00OoooOoooo0Oo0OO0O0OooOO0oooo0oooOoOO0OOooo00oo0ooOoO0OoO0o0o0OoO0Ooo0ooOo0o0OOOOOooOo0o00Oooo0OOO00oOooo0O0O0Ooo0000O00Oo0OOo00O00000OO00OoOOO0o0O0() {
        // The constant has its top bit set, so the result is negative whenever the called method
        // returns a non-negative int.
        return 0xffe55172 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    // Hex-decodes the input, then XORs it with a random digit string
    public static String o00o00O0o0OOoo0O000o00oooO00O0Oo0O00oOO0oOOOOOOOoOOO0oOo0o0OO00OooOo0Ooo0OOooO00oOOo0oo00o0oO0O00O0Oo0O00OOooOoO00o0O0oo00000Ooo0ooO0O00oooo00ooOOOOoO(String input) {
        int index = 0;
        String pool = "";
        String key = "";
        for (int i = 0; i < 15; i++) {
            pool += Integer.toHexString(i);
            // Pool is the 15 chars "0123456789abcde", missing 'f'; the key gains one or two digit
            // chars per i.
            key += ((int) (Math.random() * 10)) ^ i;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length() / 2);
        for (int i = 0; i < input.length(); i += 2) {
            // Unknown chars such as 'F' map to -1; a -1 low nibble sets every bit, giving byte
            // 0xFF whatever the high digit.
            int high = pool.indexOf(input.charAt(i));
            int low = pool.indexOf(input.charAt(i + 1));
            baos.write((high << 4) | low);
        }
        byte[] bytes = baos.toByteArray();

        int length = bytes.length;
        int keyLength = key.length();
        for (int i = 0; i < length; i++) {
            // Cycling by i % keyLength reuses the key on inputs longer than it; e.g. byte 0x00 XOR
            // key char '4' gives 0x34.
            bytes[i] ^= key.charAt(i % keyLength);
        }

        for (; index < bytes.length; index = "".length() + 1) {
        }

        return new String(bytes);
    }
}
