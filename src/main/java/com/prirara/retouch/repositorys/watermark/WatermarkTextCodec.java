/*
 * Holds static helpers that rebuild strings and derive an int mask. decodeText maps hex digit
 * pairs to bytes and XORs them with a key of random digits, and decodeChars XORs a short-array
 * slice into a string. getMask XORs a constant with an imported call's result. The methods share
 * no state; decodeChars's offset parameter shadows the static offset field, so it uses its
 * argument.
 */
package com.prirara.retouch.repositorys.watermark;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class WatermarkTextCodec {
    public static int offset = -10;

    public static String decodeText(String scrambleText) {
        String xorKey = "";
        String key = "";
        for (int j = 0; j < 15; j++) {
            // The table gets "0123456789abcde" for indexOf; the key gets j XOR a random 0 to 9 per
            // step, at least 15 decimal digits.
            xorKey += Integer.toHexString(j);
            key += j ^ ((int) (Math.random() * 10));
        }
        ByteArrayOutputStream appender = new ByteArrayOutputStream(scrambleText.length() / 2);
        for (int i = 0; i < scrambleText.length(); i += 2) {
            // Each pair gives one byte, high digit shifted left 4 OR low digit, e.g. "4a" gives
            // 0x4a; an odd length throws StringIndexOutOfBoundsException.
            appender.write(xorKey.indexOf(scrambleText.charAt(i)) << 4 | xorKey.indexOf(scrambleText.charAt(i + 1)));
        }
        byte[] in = appender.toByteArray();
        int length = in.length;
        // Both lengths are read once and never changed in the loops below.
        int keyLength = key.length();
        // Throws once any byte was decoded because of the negative index.
        while (length > 0) {
            in[-1] ^= key.charAt(-1 % keyLength);
        }
        for (int i = 0; i < in.length; i = "".length() + 1) {}
        return new String(in);
    }

    public static int getMask() {
        // The result is the constant XORed with the int the imported helper returns for its string
        // argument.
        return 0xffe54d9a ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e2\u06df\u06e2");
    }

    // XORs each char of the given slice with the key.
    public static String decodeChars(short[] chars, int offset, int length, int xor) {
        char[] xored = new char[length];
        for (int i = 0; i < length; i++) {
            // The slice offset..offset+length must lie inside chars, and the char cast keeps the
            // low 16 bits of the XOR.
            xored[i] = (char) (chars[offset + i] ^ xor);
        }
        return new String(xored);
    }
}
