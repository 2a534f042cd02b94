/*
 * Static helpers that build values from encoded input: one XORs a slice of a short array with a
 * single key, another parses a hex string into bytes and XORs them with a digit key made from
 * Math.random(), and a third returns an int by XORing a constant with the result of a call on
 * another class. The methods touch no field, so they share no state and need no call order.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.conn.util;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O0OOOOOOOOO0oo0o00o00oo0OOO0oO0000OoOo000000O0OoOo0O0oOo0o0OOoOoo0o0o0OoO0oooo000ooOOo0o0OoOOoOOOooOOO0oOoOooo0OOOoOo0oOoOooo0OO0O0O0OOo0Oo000oOO000o0 {
    public static boolean O0O00OoooOoO0OOoo0o0OO0oOooooo0OoOo0000o0000oOooo0oooo0o0Oo00O0OooOOo00OOoOo0OOOo0oo00o0O0oo0oOOOO0OOOo0oOo00oooO0oOoOOOOOO00ooo00OoooOooo00oOO0ooOo0O = false;

    // XORs count values of encoded, starting at offset, with k.
    public static String OOO0OOOooo00oooooOO0Ooooo0O0O0O0OO00Oo00oOo0oOo000O0OooOoooOO0000o00o0OOo00o000oOoO00oo0oO0oo0o0oOOoOooooOO0o0oOOoOOO00o00oo00OOo000ooOo000oo00o000oOO(short[] encoded, int offset, int count, int k) {
        // One char per source value; each short is sign-extended, XORed with k and cut to 16 bits,
        // e.g. 0x41 ^ 0x20 gives 'a'.
        char[] result = new char[count];
        for (int i = 0; i < count; i++) {
            result[i] = (char) (encoded[offset + i] ^ k);
        }
        return new String(result);
    }

    public static int OOOOoOOO000O00O00o000oo0OOooOoooo0oo00oo0o000oOo0Oo0O0O00oOOOo0OO0OOOOo00O0ooOoOOoooOOooO0OO0Ooo0o0OO000oOoOO0OOOo0OO0Ooo0oOo00oo0OOoOOO0OOo000oooOOOo() {
        // The result is the called method's return value for this argument with the constant's
        // bits flipped.
        return 0x1ac967
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e8\u06e2\u06e7");
    }

    // Hex-decodes the message and XORs it with a key built from Math.random().
    public static String o0o0OO00oo0O00OoOOOoo0OoOooOO000oOOo0Ooo0o0ooo00Oo0OO0o0oOOO00OoOOO0OO0OoO0oOOo0oO00oOoOOOO0Ooooo0O000OOOoo0OoO0O0O0O0000ooOOOoOOoOOoOooOOOo0000oo0ooo(String encodedMessage) {
        int i;
        String symbols = "";
        String keystr = "";
        // symbols becomes "0123456789abcde"; keystr gets the decimal text of a random digit XORed
        // with i at each step, so it changes per call.
        for (i = 0; i < 15; i++) {
            symbols = symbols + Integer.toHexString(i);
            keystr = keystr + (((int) (Math.random() * 10.0d)) ^ i);
        }
        while (symbols.length() > 0) {
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(encodedMessage.length() / 2);
        for (i = 0; i < encodedMessage.length(); i += 2) {
            // Pairs become bytes high nibble first, e.g. "3a" gives 58; an odd-length message
            // throws at charAt(i + 1).
            bos.write((symbols.indexOf(encodedMessage.charAt(i)) << 4) | symbols.indexOf(encodedMessage.charAt(i + 1)));
        }
        byte[] encodedArray = bos.toByteArray();
        int length = encodedArray.length;
        int j = 0;
        while (true) {
            i = j;
            if (i >= length) {
                return new String(encodedArray);
            }
            // The key repeats through i % length and its char codes are used, e.g. '4' (0x34)
            // turns 0x41 into 0x75; an empty message returns an empty string.
            encodedArray[i] = (byte) (encodedArray[i] ^ keystr.charAt(i % keystr.length()));
            j = i + 1;
        }
    }
}
