/*
 * Static helpers that build values from encoded input: one XORs a slice of a short array with a
 * single key, another parses a hex string into bytes and XORs them with a digit key made from
 * Math.random(), and a third returns an int by XORing a constant with the result of a call on
 * another class. The methods touch no field, so they share no state and need no call order.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.conn.ssl;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O00OOoOoO0OOoOOO0OO0ooo0oo0oooooOO0Oo0oooOOO0o0oOooO0O000ooOoOoo000oO0O0oO000O0o0OoO0O0O0000OOo00Oo0ooO000oOOO0OoOOo0O0OOOoo000O0oo0o0Oo000oOooOOoO00O {
    public static int OoOo0000000OooOo000oo00OooooOO0oO00o0oOoooOOooO0OoOoo00o0o0O0Oo0O0OOOo0O0oOOOoOOoooO0oOoo0O0O0o0o0o00O0OoO00OO0O0o0ooo00OooOooOoo0oo0000O00o000oo0O00O = -89;

    // XORs count values of encoded, starting at offset, with k.
    public static String O0oooOoOOo0oO0oOO0OoO00oOo0o0OoO0OOOO0o0Oo0oo00OoO0Oo0OO0OooOOO00OO0oOoOOoOOO00Ooo0oo0ooo0O00Oooo0oOOOoooOOO0OOoo0O00o000Oo0OOoOOOO00oo0oOOooo0O0OO0O0(short[] encoded, int offset, int count, int k) {
        // One char per source value; each short is sign-extended, XORed with k and cut to 16 bits
        // by the cast, e.g. 0x41 ^ 0x20 gives 'a'.
        char[] result = new char[count];
        for (int i = 0; i < count; i++) {
            result[i] = (char) (encoded[offset + i] ^ k);
        }
        return new String(result);
    }

    // Hex-decodes the message and XORs it with a key built from Math.random().
    public static String O0O0OOO0O0000OO0OO0Ooo0oo0OoooO00O0O0ooo0OOo0OOOOOo000oOOo0o0OOOOoo0o0O0Oo0OO0oO000OOOOOoOOoO000O0oO0OOO0OO00oooO0oOO00oO0O0o0O0O0o0oOO0o0OOO00oooOoOo(String encodedMessage) {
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
            // The key repeats through i % length, and its char codes are used, e.g. key char '4'
            // (0x34) turns 0x41 into 0x75.
            encodedArray[i] = (byte) (encodedArray[i] ^ keystr.charAt(i % keystr.length()));
            j = i + 1;
        }
    }

    public static int Oooo0O0o0O0Oo00OOOooo0OoOoOoo0oOooOoO0oOoo0O0oo00oo0OO0ooOO00OoooOO00Ooo0OO00O00OO00OOo0oooO0oo00OoOOoo0Ooo0ooOOOOooOOOO00oOOoOOooOOo000OOOoOo0OOooo00() {
        // The result is the called method's return value for this argument with the constant's
        // bits flipped.
        return 0xffe5450c
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e4\u06e8\u06e1");
    }
}
