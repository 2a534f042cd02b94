/*
 * Static helpers with no shared state: one XORs a slice of a short array with an int key into a
 * String, and one hex-decodes a string and XORs the bytes with a freshly built random digit key. A
 * third XORs a fixed constant with an int from a static call.
 */
package com.google.errorprone.annotations;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class OO0oO0Ooo000o0o0OoO0OoOOooOooo00oo00OOO0o00oO0Ooo0oO0000Oooo0OOooOOOoO0OoooOoO000Ooo00oO0oO0O00oo0OooOOo00o0o0oOOoO00o0ooo0OooOOooooOO0oOO00OOo0O0OOO0 {
    public static boolean o00oo00ooO0O00o00OOOoOOo0oO0oo0oOo00ooOOoOoooO0Oo00oOOOoOoOooOOOO00O0o0oO0OOOO0oO0OOOooO0OoOoo0O0O0o0OO0oO0oo0oooOoOooO0oooOOO00oOO0Ooo0OOOOo0OOoOOoo0 = false;

    // XORs a slice of the array with the key and returns it as text
    public static String O0OoOooOOoo00oOoOOooo0o0O00O0O0OoOo0oooO0oO00000o0O0OO0o0OO0oOOoO0O00oOO0OoOO0O0O0oOOOOoOOOOO0O00O00O00oo0oo0OO00O00oO0oooO0O00o0oOO0O00oOOOOo0OO0OOOO(short[] encoded, int offset, int length, int key) {
        // The result has exactly length chars; offset + length past the array end throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static int o0OO0oOooOoo0ooOOooO0o00o00Oo0oO0O0oOOOoO0o00OO0o000o00o0OoOoo0Ooo0OOo00oo00o0ooOO0oooooOOOO0OoOOOOo0OOo0O0oOOooOoOOoo0ooOOOooOoo0oo0OOOooOoOoOOoOo00o() {
        return 0x1ac54b ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    // Hex-decodes the input, then XORs it with a random digit string
    public static String ooOooo0oO0O0O0O000o0OO0OO00OOooO0o0000oO000OOoOO0oooOO0oo0oooO000OooO00000OO0oOoooo0OOO0ooo00oOoOOo00o0OOOoo0O00oOOOOO0Oo00OoOOooOoO000000o0000oOOOOOo(String input) {
        int index = 0;
        String pool = "";
        String key = "";
        for (int i = 0; i < 15; i++) {
            pool += Integer.toHexString(i);
            // Each entry is the decimal form of a random 0 to 9 digit XORed with i, one or two
            // chars, so the key is at least 15 chars long.
            key += ((int) (Math.random() * 10)) ^ i;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length() / 2);
        for (int i = 0; i < input.length(); i += 2) {
            // indexOf maps '0' to 'e' onto 0 to 14; any other char gives -1, whose shifted form
            // still sets the high bits, so an 'f' high digit yields 0xF0 | low.
            int high = pool.indexOf(input.charAt(i));
            int low = pool.indexOf(input.charAt(i + 1));
            baos.write((high << 4) | low);
        }
        byte[] bytes = baos.toByteArray();

        int length = bytes.length;
        int keyLength = key.length();
        for (int i = 0; i < length; i++) {
            // Key chars are '0' to '9' (0x30 to 0x39), so byte 0x41 XOR '7' (0x37) becomes 0x76;
            // keyLength is at least 15, so the modulo never divides by zero.
            bytes[i] ^= key.charAt(i % keyLength);
        }

        for (; index < bytes.length; index = "".length() + 1) {
        }

        return new String(bytes);
    }
}
