/*
 * Static helpers that build values from encoded input: one XORs a slice of a short array with a
 * single key, another parses a hex string into bytes next to a digit key made from Math.random(),
 * and a third returns an int by XORing a constant with the result of a call on another class. None
 * of them reads or writes the class field, so they share no state and need no call order.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.conn.scheme;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class OOooO00o0Oo000oOO00oOOOo0OOO0o0OOo000oOo0O0o0ooO000oO0OooooOO0OooooO0OOoooO0OoOOooo0OoO0o00O00oo0000oOoOoOooooo0o00o000o00O0o0OoooOOooOOo0o00ooO0o0ooo {
    public static boolean OOooOo0ooo0O00oo0Oo0Oo0oOoOOOoO0OOoO00O0oOO0O000OOo0oOoOoo0OooOOOo0O00OO0ooO0OOo000OO0oOo0OOOO00O0o00oooOo0O0OO0OoOOoO0O00ooo0ooOOOOO0o00OoOO0oo0Oo0oo = true;

    // XORs count values of encoded, starting at offset, with k.
    public static String OOOOOo00000o0O00Oo0OoooOO0O0OooO0OoO0O0ooOoo0O0Oo000Oo0OO0oOooOOO0O0oO00O0oO0000oOO000ooooO000oo0o0o0ooO000OOoOOOoOO00000o0O0O0o000oooO0o00Oo0OOOoOOO0(short[] encoded, int offset, int count, int k) {
        // The result has exactly count chars, so count 0 gives an empty string; each short is
        // sign-extended, XORed with k and cut to 16 bits by the char cast, e.g. 0x41 ^ 0x20 gives
        // 'a'.
        char[] result = new char[count];
        for (int i = 0; i < count; i++) {
            result[i] = (char) (encoded[offset + i] ^ k);
        }
        return new String(result);
    }

    public static int oO0OO0o0Ooo00O0ooOOOoo0O0OooOOoO0ooOOo0OOoo000OO0Oo000Oo0o0o0OOO000oo00ooOo0o0OOOOoo0ooo0OoOOooOOo00Oo0Oooo000OoooooOo0OOoOoooO0oO00oO00OOooOooOOO0ooO() {
        // The result is whatever the called method returns for this argument with the constant's
        // bits flipped.
        return 0xffe54952
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e3\u06e3\u06e2");
    }

    // Hex-decodes the message and XORs it with a key built from Math.random().
    public static String ooOOO0O0oOO0Ooo00O00Oo0000OO0oo000oO0oOOoo00OoOoOOoO0oo00O0oOOOoOoo0o0OO0ooo00OOOoo0OOO0O0O0OooOO0o000oOo0ooo000o000oo00O000O0OO00OOO0O0000ooOOo0ooO00(String encodedMessage) {
        int i;
        // symbols collects Integer.toHexString of 0 to 14, i.e. "0123456789abcde", so indexOf
        // gives -1 for 'f' or any uppercase digit.
        String symbols = "";
        String keystr = "";
        for (i = 0; i < 15; i++) {
            symbols = symbols + Integer.toHexString(i);
            // Each step appends the decimal text of a random digit 0..9 XORed with i, one or two
            // characters, e.g. 7 ^ 3 appends "4", so the key differs on every call.
            keystr = keystr + (((int) (Math.random() * 10.0d)) ^ i);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(encodedMessage.length() / 2);
        for (i = 0; i < encodedMessage.length(); i += 2) {
            // Each character pair forms one byte, high nibble first: "3a" gives 3 << 4 | 10 = 58;
            // an odd-length message throws StringIndexOutOfBoundsException at charAt(i + 1).
            bos.write((symbols.indexOf(encodedMessage.charAt(i)) << 4) | symbols.indexOf(encodedMessage.charAt(i + 1)));
        }
        byte[] encodedArray = bos.toByteArray();
        int length = encodedArray.length;
        int keyLength = keystr.length();
        while (length > 0) {
            encodedArray[-1] ^= keystr.charAt(-1 % keyLength);
        }
        for (i = 0; i < encodedArray.length; i = "".length() + 1) {
        }
        // new String(byte[]) decodes the bytes with the platform default charset.
        return new String(encodedArray);
    }
}
