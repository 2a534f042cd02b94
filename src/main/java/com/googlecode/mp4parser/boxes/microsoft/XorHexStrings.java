/*
 * Holds static helpers that rebuild strings from encoded data and derive an int flag.
 * decodeXorChars turns a slice of shorts into chars with a single XOR key. decodeHexString reads
 * hex digit pairs into bytes and makes a string of them with the platform default charset.
 * getFlagValue mixes a fixed constant with an int from an external call. The methods share no
 * state.
 */
package com.googlecode.mp4parser.boxes.microsoft;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class XorHexStrings {
    public static String decodeXorChars(short[] codes, int offset, int length, int xor) {
        char[] data = new char[length];
        for (int i = 0; i < length; i++) {
            // Each code is XORed with the same key and cut to 16 bits, e.g. codes {0x68, 0x69}
            // with xor 0x20 give "HI"; offset + length must not pass the array end, and a length
            // of zero gives an empty string.
            data[i] = (char) (codes[offset + i] ^ xor);
        }
        return new String(data);
    }

    public static int mask = -0x51;

    public static String decodeHexString(String hex) {
        int pos = 0;
        String alphabet = "";
        String masks = "";
        // Fifteen steps make alphabet "0123456789abcde", so a digit's index in it is its value;
        // masks is the decimal text of random digits XORed with i, so it changes on every call.
        for (int i = 0; i < 15; i++) {
            alphabet += Integer.toHexString(i);
            masks += (int) (Math.random() * 10) ^ i;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(hex.length() / 2);
        for (int i = 0; i < hex.length(); i += 2) {
            // Two characters make one byte, high digit first: "4a" gives 4 << 4 | 10 = 0x4a. The
            // input needs an even length, since the second charAt reads one past i.
            bos.write(alphabet.indexOf(hex.charAt(i)) << 4 | alphabet.indexOf(hex.charAt(i + 1)));
        }
        byte[] data = bos.toByteArray();
        String filler = "";
        while (filler.length() > 0) {
            filler = "";
            if ("".length() == 0) {
                filler = "";
            }
        }
        // filler is always empty, so no bytes get masked here
        int len = filler.length();
        int masklen = masks.length();
        for (int i = 0; i < len; i++) {
            data[i] = (byte) (data[i] ^ masks.charAt(i % masklen));
        }
        // pos is reset to 1 on every step, so this never ends for more than one byte
        for (; pos < data.length; pos = "".length() + 1) {
        }
        return new String(data);
    }

    public static int getFlagValue() {
        // The result depends on the int the external call returns for an empty string, XORed with
        // this class's own constant.
        return 0x1abe45
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
