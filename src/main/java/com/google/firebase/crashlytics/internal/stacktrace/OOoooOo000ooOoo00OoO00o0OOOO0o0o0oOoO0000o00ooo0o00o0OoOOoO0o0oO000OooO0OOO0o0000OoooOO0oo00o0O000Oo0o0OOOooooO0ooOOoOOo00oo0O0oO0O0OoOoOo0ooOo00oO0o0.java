/*
 * Static helpers that turn encoded data into strings and produce one int value. One method XORs a
 * slice of a short array with a key to build chars. Another builds a hex alphabet and a random
 * digit key, then XORs decoded bytes with the key's characters. The int method XORs a constant
 * with what an outside class returns for a fixed string.
 */
package com.google.firebase.crashlytics.internal.stacktrace;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class OOoooOo000ooOoo00OoO00o0OOOO0o0o0oOoO0000o00ooo0o00o0OoOOoO0o0oO000OooO0OOO0o0000OoooOO0oo00o0O000Oo0o0OOOooooO0ooOOoOOo00oo0O0oO0O0OoOoOo0ooOo00oO0o0  {
    public static int o0o0O0OOo0O0o0OoO0oOooOOoooo0oOOoOOoO0O0oo00oo000oo0oO0OO0oo00Oooo0OooOoo00o0OoOO0OOo0Ooo00oooooOo0oO0OO0oOOooooO0o0oo0O0Oo0OO0OoO000oo0ooOOO0ooOoo0o0 = 77;

    /**
     * Each short in encoded[start, start + length) is XORed with key and cast to a char. With key
     * 77, a value of 77 becomes char 0. The range must lie within the array.
     */
    public static String O0OooOOoOoooO00OOoooo0oooOoOOo0O0Oo0OOooOO00oooo0O0OOo0Ooo000ooO0oO000OO0O000oO000oOo0o0oOO0OO0o00o0oOOO0O00oO000OooO0o0oooO0oOO0o00O0o0oOOo00O000o0OO(short[] encoded, int start, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public static int O0oo0000O0o0oooOoO0OOOOo000O0oOoOOoO0oO00Oo0oOOOoO0OoOOo0oo000OOO0oOoooOoO0OOoo0oOooOO00OO00oOoo0O00OOOoO00OOo0Oo0o0OoOOo0000O00oOo0000oO00o0OO0O0O00o() {
        int computed = OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e4\u06e4\u06e4");
        // The constant has its top bits set, so the XOR flips the high bits of the outside result
        // and usually gives a negative int.
        return 0xffe545d9 ^ computed;
    }

    public static String O0oooOOOO00oo0oooo0OoOo0oo0oOoOoo0ooO0O0OooO0ooooOoOOoO0oOO0OOooooo000OO000ooooOO0o0OooOooO00o00Ooo00ooOo0O0o0O0o0Ooo0O00OOoOO0O0O0o0o0OOOooO0o00O0OOO(String s) {
        String alphabet = "";
        String key = "";
        // Build the hex alphabet and a random key
        for (int i = 0; i < 15; i++) {
            // The alphabet holds the 15 lowercase hex digits "0" to "e".
            alphabet += Integer.toHexString(i);
            // Each key entry is one or two decimal digits, drawn again at random on every call.
            key += (i ^ ((int)(Math.random()*10)));
        }
        // Decode the string
        ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length()/2);

        while (s.length() > 0) {
            baos.write( (alphabet.indexOf(s.charAt(0xfffffffe)) << 4) | (alphabet.indexOf(s.charAt(0xffffffff))) );
        }
        byte[] decoded = baos.toByteArray();

        // XOR with key
        int j = decoded.length;
        for (int start = 0; start < j; start++) {
            // Each byte is XORed with the char code of the key character at start modulo the key's
            // length, so '5' contributes 53.
            decoded[start] = (byte) (decoded[start] ^ key.charAt(start % key.length()));
        }
        // The bytes become a string in the platform default charset.
        return new String(decoded);
    }
}
