/*
 * Decodes strings in two ways. decodeXorShorts XORs a run of 16-bit values with one key.
 * decodeHexXor builds a digit table and a random key, then reads the input into bytes and XORs
 * them. computeKey combines a constant with a call into the imported class.
 */
package com.googlecode.mp4parser.srt;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

@SuppressWarnings("unused")
public class SrtXorStringCodec {
    /**
     * A public, mutable flag that starts as false.
     */
    public static boolean enabled = false;

    /**
     * Reads input[size] to input[size + length - 1]. Each value XORed with key is cast to char,
     * which keeps the low 16 bits.
     */
    public static String decodeXorShorts(short[] input, int size, int length, int key) {
        char[] charArray = new char[length];
        for (int i = 0; i < length; i++) {
            charArray[i] = (char) (input[size + i] ^ key);
        }

        return new String(charArray);
    }

    public static String decodeHexXor(String encrypted) {
        String key = "";
        String dec = "";
        // The table gets the hex digits 0 to 14, and the key gets the decimal text of a random 0
        // to 9 value XORed with i.
        for (int i = 0; i < 15; i++) {
            dec += Integer.toHexString(i);
            key += (int) (Math.random() * 10) ^ i;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream(encrypted.length() / 2);
        // Any non-empty input fails here, as charAt(-2) always throws
        while (encrypted.length() > 0) {
            int d1 = dec.indexOf(encrypted.charAt(-2));
            int d2 = dec.indexOf(encrypted.charAt(-1));

            int decoded = (d1 << 4) | d2;

            bos.write(decoded);
        }

        // For empty input the loop is skipped, so bs is empty and the method returns "".
        byte[] bs = bos.toByteArray();

        int KEY_LENGTH = key.length();
        for (int i = 0; i < bs.length; i++) {
            bs[i] ^= key.charAt(i % KEY_LENGTH);
        }

        return new String(bs);
    }

    public static int computeKey() {
        // Returns the constant XORed with the int the imported method gives for an empty string.
        return 0x1ABA84 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
