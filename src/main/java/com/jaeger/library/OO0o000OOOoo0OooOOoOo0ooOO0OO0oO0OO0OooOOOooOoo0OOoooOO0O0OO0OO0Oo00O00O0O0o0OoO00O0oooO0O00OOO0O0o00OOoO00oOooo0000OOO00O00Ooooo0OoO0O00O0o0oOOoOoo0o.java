/*
 * Builds Strings from encoded input: a short array slice XORed with one mask, or a hex string
 * parsed two chars per byte ahead of an XOR pass over a randomly built digit key; a third method
 * returns a helper's int XORed with a fixed constant.
 */
package com.jaeger.library;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class OO0o000OOOoo0OooOOoOo0ooOO0OO0oO0OO0OooOOOooOoo0OOoooOO0O0OO0OO0Oo00O00O0O0o0OoO00O0oooO0O00OOO0O0o00OOoO00oOooo0000OOO00O00Ooooo0OoO0O00O0o0oOOoOoo0o {
    public static boolean oooOo0ooOOO0oo0o0ooOo00OOoO0o0oooOO0O0000ooOOOo0oOOOO0Oo0OoOoOO0OOo0OO0O0OoOoO0oOOO000o0OoOOoOoOOoOooO0o0Oo00OO0oOOOoOo00oO00OO0OoOo0Oo0O0oo000OOO0OO0 = true;

    /**
     * Reads array from valueOffset for valueCount entries; a negative valueCount throws
     * NegativeArraySizeException and a slice past the end throws ArrayIndexOutOfBoundsException.
     */
    public static String OoOoo0o0OOoO0OOo0oO00OOoOO00O0o0OOo00OoOOOOo0OO0Oo00000o00ooO00O0oo00OOoo000oO00O0oooo00o00o0oOoo0OoOOooOOOoOo0oOOo0oOOOoOoOOooOOoO0000oOOO00O0000OOOo(short[] array, int valueOffset, int valueCount, int mask) {
        int i;
        char[] data = new char[valueCount];
        for (i = 0; i < valueCount; i++) {
            data[i] = (char) (array[valueOffset + i] ^ mask);
        }
        return new String(data);
    }

    public static String OO00ooOOOoooOO0OOo0000O000Oo0ooo0oo0o0O0OO000oOO0ooOo0O0Oo00O0OoO0o0Ooo0OoOoo0o00OO0ooOooo0O0o0OoooO0O0o0ooOO0OOOO000OO0oOoo0O0ooOoOooO0o0oO00Ooo0OO00(String shortHex) {
        String replace = "";
        String decKey = "";
        // replace gets the fifteen hex digits 0 through e, so a char's index doubles as its value;
        // decKey collects fifteen random decimal entries of one or two digits each.
        for (int i = 0; i < 15; i++) {
            replace = new StringBuffer().append(replace).append(Integer.toHexString(i)).toString();
            decKey = new StringBuffer().append(decKey).append((((int) (Math.random() * 10.0d)) ^ i)).toString();
        }
        ByteArrayOutputStream hexBytes = new ByteArrayOutputStream(shortHex.length() / 2);
        for (int i2 = 0; i2 < shortHex.length(); i2 += 2) {
            // A char outside replace gives index -1, and write keeps only the low 8 bits of the
            // combined int; an empty input writes nothing.
            hexBytes.write((replace.indexOf(shortHex.charAt(i2)) << 4) | replace.indexOf(shortHex.charAt(i2 + 1)));
        }
        byte[] bytes = hexBytes.toByteArray();
        int maskLen = decKey.length();
        int i3 = bytes.length;
        // index -1 is always out of bounds, so any non-empty input throws here
        while (i3 > 0) {
            bytes[-1] ^= decKey.charAt(-1 % maskLen);
        }
        for (int i4 = 0; i4 < bytes.length; i4 = "".length() + 1) {
        }
        // An empty input skips every loop and returns an empty String; bytes are turned into chars
        // with the platform default charset.
        return new String(bytes);
    }

    public static int o00o0OooO0oOoOOOO0oOOo000Ooo0ooo0o0o0O0o0oo00Oo0oooOOO0OOO0oOoO0OoOO0OO0o0o0OooO0oo00OOoOOOooo00oo0OoOo0o0Oo0Oo0o0oooooO0Oo0OOoOO0oo0o0O0O0OoOO00oOoOO() {
        return OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e8\u06e1\u06e7") ^ 0x1ac934;
    }
}
