/*
 * Static helpers in the language repository that turn encoded data into strings and supply a
 * masked int. The short decoder XORs elements into chars. The hex decoder parses bytes and then
 * XORs them with a key of random digits, so its key differs between calls. The mask accessor
 * relies on one imported static call, and no method touches the mask field.
 */
package com.prirara.retouch.repositorys.language;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class LanguageTextHelper {
    public static int mask = -99;

    /**
     * Needs offset + length within src; an empty range gives an empty string.
     */
    public static String decodeShortXor(short[] src, int offset, int length, int xorKey) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (src[offset + i] ^ xorKey);
        }
        return new String(result);
    }

    public static String decodeHex(String encoded) {
        int index = 0;
        String hexDigits = "";
        String keyDigits = "";
        // Builds the hex alphabet "0123456789abcde" and a key of 15 random-derived decimal
        // numbers.
        for (int i = 0; i < 15; i++) {
            hexDigits = new StringBuffer().append(hexDigits).append(Integer.toHexString(i)).toString();
            keyDigits = new StringBuffer().append(keyDigits).append((int) (Math.random() * 10) ^ i).toString();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(encoded.length() / 2);
        while (encoded.length() > 0) {
            stream.write(hexDigits.indexOf(encoded.charAt(-2)) << 4 | hexDigits.indexOf(encoded.charAt(-1)));
        }
        byte[] bytes = stream.toByteArray();
        int length = bytes.length;
        int keyLength = keyDigits.length();
        for (; index < length; index++) {
            // Each byte is XORed with the character code of the key digit at its position,
            // wrapping modulo the key length. For example, with a key starting "15", byte 0 is
            // XORed with '1', which is 0x31.
            bytes[index] ^= keyDigits.charAt(index % keyLength);
        }
        return new String(bytes);
    }

    public static int getLanguageMask() {
        // XORing the result with 0x1abab6 again recovers the int that the imported helper returns
        // for the literal.
        return 0x1abab6 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e4\u06e5\u06e2");
    }
}
