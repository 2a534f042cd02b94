/*
 * Static helpers that turn encoded data into strings and check a marker: decodeChars XORs a slice
 * of a short array with a salt, decodeHex reads hex digit pairs into bytes and XORs each byte with
 * a salt string built on each call, getCodeMask XORs a constant with the int another class
 * returns, and getMarker tests a value from another class. The methods share no state, and none of
 * them read the public enabled flag.
 */
package com.prirara.retouch.service.jump;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.afu.org.checkerframework.checker.formatter.ooOO0o00o0000o0OOoo0O00O0Oo0OOoO0O0oOOoO0oOOO0000o0O0O0000O0oo0OooOOOoOoO0oooOoOOO0o00o0ooOO0OOo0ooO0OOOO0oOO0o0o0o0OooooOoooo0oooooO0OOoo0OO000ooooO0;

import java.io.ByteArrayOutputStream;

public class JumpTextDecoder {
    public static boolean enabled;

    public static int getCodeMask() {
        return 0x1aa74d ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06df\u06e2\u06e5");
    }

    /**
     * Returns an empty string when count is zero; otherwise init + count must not pass the end of
     * the array.
     */
    public static String decodeChars(short[] chars, int init, int count, int salt) {
        char[] decoded = new char[count];
        for (int i = 0; i < count; ++i) {
            decoded[i] = (char) (chars[init + i] ^ salt);
        }
        return new String(decoded);
    }

    public static String decodeHex(String encoded_hex) {
        int position = 0;
        String bits = "";
        String salt = "";

        for (int i = 0; i < 15; i ++) {
            bits += Integer.toHexString(i);
            salt += i ^ (int) (Math.random() * 10);
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream(encoded_hex.length() / 2);

        // Two characters make one byte, high digit first, so "4a" gives (4 << 4) | 10 = 74; an
        // odd-length input makes charAt(i + 1) throw.
        for(int i = 0; i < encoded_hex.length(); i += 2) {
            output.write((bits.indexOf(encoded_hex.charAt(i)) << 4) | bits.indexOf(encoded_hex.charAt(i+1)));
        }

        byte[] bytes = output.toByteArray();
        int bytesCount = bytes.length;

        for (int i = 0; i < bytesCount; ++i) {
            bytes[i] ^= salt.charAt(i % salt.length());
        }

        // never ends when bytes holds more than one byte
        for (; position < bytes.length; position = "".length() + 1) {}

        return new String(bytes);
    }

    /**
     * Returns the fixed marker when the called method's result is zero or below, and null
     * otherwise.
     */
    public static String getMarker() {
        return ooOO0o00o0000o0OOoo0O00O0Oo0OOoO0O0oOOoO0oOOO0000o0O0O0000O0oo0OooOOOoOoO0oooOoOOO0o00o0ooOO0OOo0ooO0OOOO0oOO0o0o0o0OooooOoooo0oooooO0OOoo0OO000ooooO0.OoO00o0O000oO0OOOoO0OOOoOO0OO0o00oOO00o0oooOOO00O0Oo0OoO0oOOOo0oOo00ooO0oo0ooo0O0oOOoO0OoOoO0O00OO000O0oOOO0Oooo00OO0O0oo0oOoooo00oOoO0OooOO0OoO0OOo00() <= 0 ? "\u06e4\u06e4\u06e2" : null;
    }
}
