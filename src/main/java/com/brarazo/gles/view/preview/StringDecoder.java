/*
 * Holds static helpers that rebuild text from encoded input: one turns hex digit pairs into bytes
 * and XORs them with a key built at call time, another XORs a slice of a short array with a mask.
 * A public flag and an integer derived from an external static call sit beside them, and the
 * methods share no state.
 */
package com.brarazo.gles.view.preview;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class StringDecoder {

    /**
     * 十六进制字符串解密
     */
    public static String decodeHexString(String hexString) {
        String hexChars = "";
        String key = "";
        // hexChars becomes "0123456789abcde" (15 entries, no 'f'); each step appends the decimal
        // text of a random digit XOR i to key, so a step adds one or two characters, e.g. 9 ^ 6
        // gives "15".
        for (int i = 0; i < 15; i++) {
            hexChars += Integer.toHexString(i);
            key += ((int) (Math.random() * 10)) ^ i;
        }
        // Two hex characters make one byte, so half the input length is the expected size.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(hexString.length() / 2);
        while (hexString.length() > 0) {
            stream.write((hexChars.indexOf(hexString.charAt(-2)) << 4) |
                    hexChars.indexOf(hexString.charAt(-1)));
        }
        byte[] decodedBytes = stream.toByteArray();
        // The key repeats through i % keyLen; with keyLen 18, byte 20 takes key character 2.
        for (int i = 0, len = decodedBytes.length, keyLen = key.length(); i < len; i++) {
            decodedBytes[i] ^= key.charAt(i % keyLen);
        }
        // Bytes are turned into text with the platform default charset.
        return new String(decodedBytes);
    }

    /**
     * short 数组解密
     */
    public static String decodeShortArray(short[] values, int start, int length, int mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Only the low 16 bits survive the char cast; 0x61 ^ 0x20 gives 0x41, 'A', and start +
            // length past values.length throws.
            chars[i] = (char) (values[start + i] ^ mask);
        }
        return new String(chars);
    }

    public static boolean enabled = true;

    public static int getMask() {
        return 0xffe53e1a
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e6\u06e2\u06e4");
    }
}
