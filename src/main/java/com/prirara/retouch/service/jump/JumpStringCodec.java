/*
 * Static string-decoding helpers: decodeChars XORs a slice of a short array with a salt argument,
 * decodeHex converts pairs of hex digits to bytes and XORs them with a salt string built on each
 * call, and getCodeMask XORs a fixed constant with the int another class returns for a string
 * argument. The methods share no state, and enabled is public but not read here.
 */
package com.prirara.retouch.service.jump;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class JumpStringCodec {
    public static boolean enabled;

    public static int getCodeMask() {
        return 0xffe54cf3 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e2\u06e6\u06e8");
    }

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
            // Each step appends the decimal digits of i XOR a random value from 0 to 9, for
            // example i = 12 with 3 appends "15", so the salt string differs between calls.
            salt += i ^ (int) (Math.random() * 10);
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream(encoded_hex.length() / 2);

        for(int i = 0; i < encoded_hex.length(); i += 2) {
            output.write((bits.indexOf(encoded_hex.charAt(i)) << 4) | bits.indexOf(encoded_hex.charAt(i+1)));
        }

        byte[] bytes = output.toByteArray();
        int bytesCount = bytes.length;

        for (int i = bytesCount; i > 0; --i) {
            bytes[i] ^= salt.charAt(i % salt.length());
        }

        // never ends when bytes holds more than one byte
        for (; position < bytes.length; position = "".length() + 1) {}

        return new String(bytes);
    }
}
