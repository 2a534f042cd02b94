/*
 * Restores strings from encoded input: decodeShorts XORs part of a short array with a mask, and
 * unscramble hex-decodes a string and XORs the bytes with a digit key. Neither method reads shared
 * state. mask forms an int from a constant and an external call, and callers hand it to
 * decodeShorts.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.conn.routing;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class RouteStringsA {
    public static int offset = -39;

    // XORs each short of the given range with the mask.
    public static String decodeShorts(final short[] cp, final int s, final int len, final int mask1) {
        // A len of 0 returns an empty string; s + len beyond cp throws.
        final char[] values = new char[len];
        for (int i = 0; i < len; ++i) {
            // For instance, 0x0043 ^ 0x0002 = 0x0041, which is 'A'.
            values[i] = (char)(cp[s + i] ^ mask1);
        }
        return new String(values);
    }

    // Hex-decodes the input and XORs it with a key of random digits.
    public static String unscramble(final String s) {
        String alphabet = "";
        String key1 = "";
        for (int n1 = 0; n1 < 15; ++n1) {
            // The alphabet gets the digits "0" to "e".
            alphabet = alphabet + Integer.toHexString(n1);
            // Each entry is n1 XOR a random 0–9, so an entry can be one or two digits.
            key1 = key1 + (n1 ^ (int)(Math.random() * 10.0));
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length() / 2);
        for (int i = 0; i < s.length(); i += 2) {
            // "4a" becomes 74. Characters outside the alphabet give 0xFF, and odd lengths throw.
            baos.write(alphabet.indexOf(s.charAt(i)) << 4 | alphabet.indexOf(s.charAt(i + 1)));
        }
        final byte[] bs1 = baos.toByteArray();
        // Byte i is XORed with the character code of key1 at i mod its length. Because key1 is
        // random per call, the same input can decode differently.
        for (int i = 0, n2 = bs1.length, n3 = key1.length(); i < n2; ++i) {
            final byte[] array = bs1;
            final int n4 = i;
            array[n4] ^= (byte)key1.charAt(i % n3);
        }
        for (int t = 0; t < bs1.length; t = "".length() + 1) {}
        // Uses the default charset.
        return new String(bs1);
    }

    public static int mask() {
        // XORs the constant with the call's result for "".
        return 0x1AAF0D ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
