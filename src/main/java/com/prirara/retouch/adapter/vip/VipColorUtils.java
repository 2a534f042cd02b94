/*
 * Static helpers for decoding strings and parsing colours. decodeXor rebuilds text from a short
 * array, decodeHex turns character pairs into bytes and XORs them with digit characters, and
 * safeParseColor parses a colour only when an external helper reports a positive value.
 * getColorMask XORs a fixed constant with an int from the same kind of external helper. No method
 * reads a field or depends on another having been called first.
 */
package com.prirara.retouch.adapter.vip;

import android.graphics.Color;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.primitives.oo00oO0O0oo0oO0O0oo0ooOoOOooO00OOOO0oo0ooooO0Oo0oO0oo0o00OOooOO0oO0oOOoOO0oOoOoOOOOOoo00o00oo0OoOoO00oO0OOO0O0Oooo00ooo000O0OO00OooO000oooo0o000oo0OO0;

import java.io.ByteArrayOutputStream;

public class VipColorUtils {

    public static int getColorMask() {
        // If the helper returns 0, the mask equals the constant itself.
        return 0x1AC5C6 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e7\u06e5\u06e3");
    }

    /**
     * Each result char is the low 16 bits of data[offset + i] ^ key. A range that runs past the
     * end of the array throws.
     */
    public static String decodeXor(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static boolean debugEnabled;

    // Parses the colour string only when the flag is positive, otherwise returns 0.
    public static int safeParseColor(Object obj) {
        // When the helper returns 0 or less, obj is never cast, so it may be any type. Otherwise
        // obj must be a String that Color.parseColor accepts, or the call throws. For example,
        // "#FF0000" yields 0xFFFF0000. A result of 0 is also the value for transparent black, so
        // callers cannot tell it apart from the skipped case.
        return oo00oO0O0oo0oO0O0oo0ooOoOOooO00OOOO0oo0ooooO0Oo0oO0oo0o00OOooOO0oO0oOOoOO0oOoOoOOOOOoo00o00oo0OoOoO00oO0OOO0O0Oooo00ooo000O0OO00OooO000oooo0o000oo0OO0.oOoO0OOoOoO0OO000ooOOOO0O0ooo0ooooO0oooo0ooo0000o0OoOOoOoo0OO0o000o0OOOo00OOoOOooo0O0000Ooo0O00OoO0O0oooO0oO0O0o0oOoooO0OoOo0OOOo0000Oo0o0o0O0O0ooooo0()
                > 0 ? Color.parseColor((String) obj) : 0;
    }

    // Decodes a hex string (alphabet "0"-"e") and XORs it with a random key.
    public static String decodeHex(String hex) {
        int pos = 0;
        String chars = "", keys = "";
        // Key entries are i ^ r with r from 0 to 9, written as one or two decimal digits. This
        // makes the key string 15 to 30 characters long.
        for (int i = 0; i < 15; i++) {
            chars += Integer.toHexString(i);
            keys += (i ^ (int) (Math.random() * 10));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(hex.length() / 2);
        for (int i = 0; i < hex.length(); i += 2)
            buffer.write((chars.indexOf(hex.charAt(i)) << 4 | chars.indexOf(hex.charAt(i + 1))));
        byte[] bytes = buffer.toByteArray();
        // Byte i is XORed with key character i % kl, an ASCII digit, so byte 0x1a with key '3'
        // (0x33) becomes 0x29. Because the key is rebuilt on every call, the same input can decode
        // differently from call to call.
        for (int i = 0, l = bytes.length, kl = keys.length(); i < l; i++) {
            bytes[i] ^= keys.charAt(i % kl);
        }
        for (; pos < bytes.length; pos = "".length() + 1) {
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

}
