/*
 * Static helpers that turn encoded input into strings and produce one int value. One method XORs a
 * slice of a short array with a key into chars. Another reads a string as pairs of hex digits into
 * bytes, then XORs each byte with the characters of a key that is rebuilt at random on each call.
 * The third XORs a constant with the int that an outside class returns for a fixed string
 * argument.
 */
package com.google.firebase.crashlytics.internal.settings;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class Oo00O000oOO00oOoOoO0O0o0O00OOoooooo00OoO0oOOoOO0000O0ooO00o0Oo0000o0ooooO000oOoo0OOOoooOo0oo0OOo00OO0O0oO000oOO0oooOoOO00ooo0ooO00o00oO00O0o00oooo0Oo0  {
    public static boolean ooOoo0OO0OoooOO0o0ooo0oO00o0O0O0oO0Oo00o00oOOOoOoOOOOoOoO0ooO0oO0o00OOooooo0OOOO00O0ooo0oooOo00OOOO00O000oo0oOO0OoOOOoOoOOOO0oo000o0o0OOOO0o0ooooO0Oo0;

    /**
     * Each of the length shorts from encoded[start] on is XORed with key and narrowed to a char.
     * For example, key 3 turns 0x41 into 0x42. start + length must not pass the array's end, or an
     * ArrayIndexOutOfBoundsException is thrown. A length of 0 yields an empty string.
     */
    public static String Oo00OOOoOo00O0oOoo0o0oooOo000o00OoOOO00o0oO0o00oOoo0oOO00o0OooOOOoOooo00oO000OOooOo0ooo000Oo00Oo00OOoo0OOOoOOOo00000OoooOOOOo00000o0o0ooo0o00oooo00O0O(short[] encoded, int start, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public static String O00oOo00oo0Oo00oOO0o00oO0O0000o0oooo00o0oO0Oo0oOOoOo0oo0000ooOOo0Oo000OOo0oOoO0o0o000ooOooO0ooOO0oO0o0Ooo0ooO000ooOOO0oo00o0oOO00O0O00O000o00OOOoo0o00(String s) {
        String alphabet = "";
        String key = "";
        // Build the hex alphabet and a random key
        for (int i = 0; i < 15; i++) {
            // toHexString of 0 through 14 appends "0" to "9" and then "a" to "e", so the alphabet
            // has 15 lowercase digits. indexOf returns -1 for 'f' or for an uppercase digit.
            alphabet += Integer.toHexString(i);
            // Each entry is i XORed with a random 0 to 9, appended as decimal text of one or two
            // digits. For example, i = 6 with 9 gives "15". The key's length and content therefore
            // differ between calls.
            key += (i ^ ((int)(Math.random()*10)));
        }

        // Decode the string
        ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length()/2);
        for(int i = 0; i < s.length(); i+=2) {
            // Each pair gives one byte, high digit first: "1a" becomes (1 << 4) | 10 = 26. An
            // odd-length s makes charAt(i + 1) throw on the last pair.
            baos.write( (alphabet.indexOf(s.charAt(i)) << 4) | (alphabet.indexOf(s.charAt(i+1))) );
        }
        byte[] decoded = baos.toByteArray();

        // XOR with key
        int j = decoded.length;
        for (int start = 0; start < j; start++) {
            // The key's char code is used, not its digit value, so '0' contributes 48. The index
            // wraps modulo the key's length.
            decoded[start] = (byte) (decoded[start] ^ key.charAt(start % key.length()));
        }
        // Never ends when more than one byte was decoded
        int index = 0;
        for (; index < decoded.length; index = "".length() + 1) {}
        // The bytes are decoded with the platform default charset.
        return new String(decoded);
    }

    public static int oOOoO0OOooO0OOooOoO0o0OoOo00oO00OO0O0O0O0OOo0o0O0000ooOO0OOOO0oO00OoOOo0000O00ooO0OoOOo0000Ooooo00OOooo0O0Oooo0Oo0O0OOOo0OOooOOOo0oOOOoOO0oo0OOo0Oo0Oo() {
        // The result depends wholly on what the outside method returns for this fixed string.
        return 0x1aab94 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e0\u06e8\u06e6");
    }
}
