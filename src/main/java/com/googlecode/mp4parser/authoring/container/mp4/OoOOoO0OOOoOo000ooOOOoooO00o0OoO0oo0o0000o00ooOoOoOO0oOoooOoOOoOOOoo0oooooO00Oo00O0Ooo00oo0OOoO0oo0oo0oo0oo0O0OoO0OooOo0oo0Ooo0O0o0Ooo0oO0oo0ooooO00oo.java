/*
 * Static helpers turn encoded input into strings, with no shared state between them. One XORs a
 * slice of a short array with a seed, one maps hex-digit pairs to bytes and builds a string from
 * them, and one returns a fixed constant XORed with an int from another class.
 */
package com.googlecode.mp4parser.authoring.container.mp4;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class OoOOoO0OOOoOo000ooOOOoooO00o0OoO0oo0o0000o00ooOoOoOO0oOoooOoOOoOOOoo0oooooO00Oo00O0Ooo00oo0OOoO0oo0oo0oo0oo0O0OoO0OooOo0oo0Ooo0O0o0Ooo0oO0oo0ooooO00oo {

    public static boolean oooO0ooOOo0OOOo00oOoOoOoOOoO00O00o0o0oO00OoOOO0OOo00oooOo0Ooo0O0OO00o000OO0oOoO000ooOOoOooOooOOoo0OoOOOoOo0OOo0OOOO0oO0ooooO0OooOO00o0o00o0ooooOo0ooOo;


    // Builds a string from a slice of code units, XOR-ing each with the seed.
    public static String O0o0O0OOoO000oOo000O0OO00OOo00o00O0000OOoO0o0oOoOoOooOOo0ooOO0o0ooOo0O0oOooooo00OoOoooOo0OOooooO000O00oo00oO0o00OooOOOOoOo0OooO0oOo00ooo000O0oOO0oooO0(short[] charCodes, int offset, int length, int seed) {
        // The result has exactly length chars, so charCodes must hold offset + length entries or
        // indexing throws ArrayIndexOutOfBoundsException. The (char) cast keeps only the low 16
        // bits of each XOR; for example, 0x0041 ^ 3 gives 0x0042, 'B'.
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (charCodes[offset + i] ^ seed);
        }
        return new String(result);
    }


    public static int O0o0oOo0OOooOOooo00O0Oo0oO00oOOO0ooo0O000Oo00o0oOoooO0oo0o00000O00OO000oO00O0O0ooooooo00OoooooOOoO0o000o000O0o0OOoOOOoo0oO0Oo00O0oOo0oo0oo0O00OooOO00o() {
        // The constant is XORed with whatever int the other class returns when given an empty
        // string as an Object.
        return 0xFFE558A5
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }


    public static String OO0oooOOooo0O00oooOO0oOOOoo0O0oOO0O0OO0oO0ooOoo0OOo00O000OooOOoo0oO0ooO0OoOoOo0000OOO0oo00O00o000oOOO0oo00oO0ooO0oo0OOoOooOO0oOOooo0OoO0OOo000O0OOo0oo(String encoded) {
        int index = 0;
        String hexChars = "";
        String key = "";

        // The loop builds the lookup table "0123456789abcde", so a character's index in it equals
        // its hex value; any character outside this table gives -1 from indexOf.
        for (int i = 0; i < 15; i++) {
            hexChars += Integer.toHexString(i);
            key += ((int) (Math.random() * 10)) ^ i;
        }

        // The capacity is half the input length because each two characters produce one byte.
        ByteArrayOutputStream out = new ByteArrayOutputStream(encoded.length() / 2);

        // Each pair of hex digits becomes one byte
        for (int i = 0; i < encoded.length(); i += 2) {
            // For the pair "4a", the high digit 4 is shifted to 0x40 and OR-ed with 10, giving
            // 0x4A (74). An odd-length input makes charAt(i + 1) throw
            // StringIndexOutOfBoundsException on the last pair.
            int items = hexChars.indexOf(encoded.charAt(i )) << 4 |
                    hexChars.indexOf(encoded.charAt(i + 1));
            // write keeps only the low 8 bits of the int.
            out.write(items);
        }

        byte[] result = out.toByteArray();
        String prefix = "";
        while (prefix.length() > 0) {
            prefix = "";
            if ("".length() <= 0) {
                prefix = "";
            }
        }

        int prefixLen = prefix.length();
        int keyLen = key.length();
        for (int i = 0; i < prefixLen; i++) {
            result[i] ^= key.charAt(i % keyLen);
        }
        for (; index < result.length; index = "".length() + 1) {
        }
        // The bytes are decoded with the platform default charset.
        return new String(result );
    }

}
