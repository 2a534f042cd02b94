/*
 * Provides static helpers that build strings or an int from encoded input. One xors a slice of a
 * short array with an int key. One rebuilds bytes from pairs of hex characters and turns them into
 * a string. The last two call helpers in other packages: one masks the returned int with a fixed
 * constant, the other returns an empty string or null depending on the sign of the returned int.
 * The methods share no state and need no particular call order.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.entity;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.googlecode.mp4parser.boxes.dece.OooOo00oOOooO00OoO000000ooo0o0o00O00O00OO0o00OooOO0O0Ooo0oO000oOOOOoOo0o0ooO0000o0oOOo0OOO0o0O00OO0oOOO00O0OOOO00Oo0oo0o000O0ooo00oOOOOOoOOOo0oo00O00o;

import java.io.ByteArrayOutputStream;

public class OOo0oOOO0O0O00o0oo0oOOooOO0oo0O00oO0O0oOooO0o0OOo00OOOOOo000o0oo0oO0Oo0OoOo0OoOo0OooOO000o0O00oOO0o00oOo0o00o0000ooO0OOOO0oooO0Oo0O0oO000OooO00OoOo0oo {
    /**
     * Has no initializer, so it holds false until other code sets it.
     */
    public static boolean OO0o0O0o0o0o00ooOOO00OoOO0OOoO00ooO00oOOoOOo0oOoOoo000oo0000O0ooO0OOoOOO0oooOo0o0OOOOoO0OOoOOO0O00OOoooO0oo0o00OOooOOO0OOoO00O00O00ooO0o0Oo00Oo0Oo0OOO;

    /**
     * Decodes a segment of a short array into a string by xor-ing each value with a key.
     *
     * @param data   encoded values
     * @param offset start offset
     * @param length number of chars
     * @param key    xor mask applied to each char
     * @return decoded string
     */
    public static String oo0oOoo00OooOo0O00ooOO00OoOoOOooOOOOoOOOOoo0O0OoOo000OOOOoOO0Oo00o0OO00000oO00Ooo0oOoOOoO0oo0oOOOo0Ooo0Ooooo0O0O0o00oOOOooOoo0OOoo00OoO0O000o0oOoO0000(final short[] data, final int offset, final int length, final int key) {
        // A negative length throws NegativeArraySizeException here and zero gives an empty string;
        // if offset plus length runs past the array end, the loop throws
        // ArrayIndexOutOfBoundsException.
        final char[] out = new char[length];
        // The short is widened to int with its sign, xored with key, and the cast to char keeps
        // the low 16 bits: for example 0x61 ^ 3 gives 0x62, 'b', and -1 (0xFFFF) ^ 1 gives char
        // 0xFFFE.
        for (int i = 0; i < length; i++) out[i] = (char) (data[offset + i] ^ key);
        return new String(out);
    }

    public static int O00oOOO0000OO0o000OOOO00O0ooOo00o0o00oO00O0OOooOoo0oOo00o0OOOooo0oo0Oo0oO00o0OooOO00o0OO00O0ooo00OO00OOoo0OooOOO0O0oo0OoOO0oO0Oo000o0oOO00oOOO00o0o00O() {
        final String obf = "";
        int acc = OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) obf);
        // Xor with a fixed constant is its own inverse, so xoring the result with the same
        // constant gives back the helper's value.
        return 0xFFE550E3 ^ acc;
    }

    public static String O0O000OoooOO0oO0oo00o00oOOo0OO0O0oO00OooOOo000OOoO0o00OOo0ooo0OOoOO000OOOoO0O0OOO0o000OoOO0o00Oo0oOoo000OO00Oo0000ooOo0o0Ooooo0OoOOooo0o0OoOO00ooOoOoo(String input) {
        String hexChars = "";
        String keyBytes = "";
        // After this loop hexChars is "0123456789abcde". keyBytes is the decimal text of each
        // seedVal ^ i, where seedVal runs 0 to 9 and i runs 0 to 14, so each term is 0 to 15 and
        // keyBytes has 15 to 30 chars, differing from call to call.
        for (int i = 0; i < 15; i++) {
            hexChars += Integer.toHexString(i);
            int seedVal = (int) (Math.random() * 10);
            keyBytes += "" + (seedVal ^ i);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length() / 2);
        // Reads the input two chars at a time, so an odd length makes charAt(i + 1) throw; each
        // pair maps through its positions in hexChars, for example "4a" gives 4 << 4 | 10 = 74.
        for (int i = 0; i < input.length(); i += 2) {
            int hi = hexChars.indexOf(input.charAt(i));
            int lo = hexChars.indexOf(input.charAt(i + 1));
            baos.write((hi << 4) | lo);
        }
        byte[] data = baos.toByteArray();
        int dataLength = data.length;
        int keyLength = keyBytes.length();
        // fails with an index error as soon as data is not empty
        while (dataLength > 0) {
            data[-1] ^= keyBytes.charAt(-1 % keyLength);
        }
        int index = 0;
        // never ends once data holds more than one byte
        for (; index < data.length; index = "".length() + 1) { }
        // The bytes are turned into text with the platform default charset.
        return new String(data);
    }

    public static String o000O00OO00o0OoO0O0Oo0O0Oo000OooO0OOoo0O0o0000ooo0O00Oo00OOO0OO00ooo0oOo00000oOO0OoOo0000oooooO0oO0OoooO0OO0oo0OOoO00ooO00OOo0ooO0O0oo00oOo0oo0OoOO0O0() {
        // Returns an empty string when the helper in the mp4parser package returns a negative int,
        // and null otherwise.
        return OooOo00oOOooO00OoO000000ooo0o0o00O00O00OO0o00OooOO0O0Ooo0oO000oOOOOoOo0o0ooO0000o0oOOo0OOO0o0O00OO0oOOO00O0OOOO00Oo0oo0o000O0ooo00oOOOOOoOOOo0oo00O00o.ooOoOo000000OO0oOo0ooOoo0oo0OOoOoo0oo0o0oO00oOO0Oo00oooO000oOoooooooOOOo0OoOO00OoOoOO0oOOOOoo0oOoo0O0O00Oo00oO0OoooO0oO0oo00ooOOoooO0O000o0OOO00OOOOo0() < 0 ? "" : null;
    }

}
