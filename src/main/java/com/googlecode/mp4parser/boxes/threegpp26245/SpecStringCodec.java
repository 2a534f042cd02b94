/*
 * Provides the same decoders as a sibling helper, XOR over shorts and hex pairs turned into bytes,
 * plus an int flag built by XORing a constant with the result of an external call. Nothing is
 * shared between the methods.
 */
package com.googlecode.mp4parser.boxes.threegpp26245;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class SpecStringCodec {
    public static String decodeXorChars(short[] codes, int offset, int length, int xor) {
        char[] data = new char[length];
        for (int i = 0; i < length; i++) {
            data[i] = (char) (codes[offset + i] ^ xor);
        }
        return new String(data);
    }

    public static int seed = 29;

    public static String decodeHexString(String hex) {
        String alphabet = "";
        String masks = "";
        for (int i = 0; i < 15; i++) {
            alphabet += Integer.toHexString(i);
            // Every step appends one or two digits, so masks has at least 15 characters and the
            // later modulo never divides by zero.
            masks += (int) (Math.random() * 10) ^ i;
        }
        // alphabet is never empty here, so this spins forever
        while (alphabet.length() > 0) {
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(hex.length() / 2);
        for (int i = 0; i < hex.length(); i += 2) {
            bos.write(alphabet.indexOf(hex.charAt(i)) << 4 | alphabet.indexOf(hex.charAt(i + 1)));
        }
        byte[] data = bos.toByteArray();
        int len = data.length;
        int masklen = masks.length();

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the code of a digit character from masks, cycling every
            // masklen bytes; with mask char '3' (51), byte 0x4a becomes 74 ^ 51 = 121.
            data[i] = (byte)(data[i] ^ masks.charAt(i % masklen));
        }
        return new String(data);
    }

    public static int getFlagValue() {
        return 0x1aba38
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
