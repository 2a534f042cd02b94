/*
 * Static helpers that turn encoded input into text or values: a short-array slice XORed with an
 * int key, a fixed constant XORed with the int from a static call, a MainActivity's delegate field
 * returned when another static check is non-negative, and a hex decode alongside a random digit
 * key. No method reads the int field or another method's result, so no call order is needed.
 */
package com.google.common.util.concurrent.internal;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.util.concurrent.o0oOO00OO0O0O0o0OO0ooOoooOOooOOoOoOOOOO00OOo0ooO0o00oo00O0oO0o000OOo0OooO0Oo0ooO0oO00Oo00oooOOO0OO000OoOooo000OO0o0ooOOo00ooooOooOoo0O0O00OO0000oooo00;
import com.prirara.retouch.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;

import pc.MainDelegate;

public class OO000oOo0O0o00O0o0o0oOo0oOooOOooOO0OOOOoOOooo0O00ooo0OOo00ooo0OO0OOo000O0oO0oO0o0OOOOoOoO00OOoo0O0o00oo0o0O00O0OOO0oOoO0oOO0OOo0ooOoOOoOooo0000OOOOO00 {

    public static int oo0OoOoOoOo0o00OOO0o00000o0oOOOo0oOooO00o00Oo00Ooo00OoO0O0O0O0o0Oo0OoOOOo0oOoOOooOoo0oOoOOOooo0O0oOO0OooO0o00O0ooOoo0Oo00O0O0o000O0000O0oO0O00ooO0Oooo = -43;

    // XORs a slice of the array with the key and returns it as text
    public static String O0oOoOOOOO0oOoO00oo00O0OO0Oo0oOOO0Oo0O0O000o0OOOooooo0o0oo0Oo000OOOo0OOOO0oooOOooOOO0o0O000O00o0OO0O00OOo00O0o0O0oO0O00oOoO0o000oOO0o0o00OoOO0Oo0ooOOo(short[] encoded, int offset, int length, int key) {
        // Needs offset + length no larger than encoded.length; a negative length throws
        // NegativeArraySizeException.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The short is sign-extended and the cast keeps the low 16 bits, so encoded -1 with
            // key 0 gives char 0xFFFF.
            chars[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static int Ooo000Ooo0O0000oo0000OoOOO00oO0o0OoOo0OooOoOOo0OOOOOOOO0oo0oOoOO00O0oooOoOoo0OO0oOOoo0oo0o0ooOoOo0o0O0o0OOo0oOo0oo0OoO0000oOoO0OO0o0Oo0O0OO0oo0o00OOo0() {
        // The fixed constant is XORed with the int that the eventbus-package method returns for an
        // empty string passed as Object.
        return 0x1abda4 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }


    public static MainDelegate oOOOOoO0OO0OoOooOOO0000oo0OOOO0O0o0oOO0OoOo0Oo00oOOOO000O0O0o00O0O0OOooO00O00o00OOO0oOoO0OoooooOo0oO000OO0O00000Ooo0OOOO0OO0OoO0oo0OOoOooooOo0O000o00O(Object activity) {
        // Only a check result of zero or more reaches the cast, which throws ClassCastException
        // for an argument that is not a MainActivity; a negative result returns null without
        // touching the argument.
        if (o0oOO00OO0O0O0o0OO0ooOoooOOooOOoOoOOOOO00OOo0ooO0o00oo00O0oO0o000OOo0OooO0Oo0ooO0oO00Oo00oooOOO0OO000OoOooo000OO0o0ooOOo00ooooOooOoo0O0O00OO0000oooo00.O00oooOOOOO0oo0oo00OoO0o0OoOo0o00oOo0OoO0OoOooOOOOooooO0oO000000OO0O0oooo00O0oooo0ooO00oO00oOoO0O0OoooO0O0OOOoOO0OOOOo0oO0OO0Ooo0oO0oOoo0OOO0O0OoO0OoO() >= 0 ) {
            return ((MainActivity) activity).delegate;
        }
        return null;
    }

    // Hex-decodes the input, then XORs it with a random digit string
    public static String oo0OO0OO000o0OOooo0oOoooOOoO00000o0oO0ooooOO0o0OOO00OOOO000OoOO0OOO0OOo0OOOoOo0oO00oOOoOooOOooooo00O0o0ooO0000OoOOo0oo0OoooOo00OO0Oo000O0oO0OoOooo0OOo(String input) {
        int index = 0;
        String pool = "";
        String key = "";
        // Pool becomes "0123456789abcde", with no 'f'; each key entry is a random digit XORed with
        // i and appended in decimal, so 3 ^ 12 adds "15" and the key differs between calls.
        for (int i = 0; i < 15; i++) {
            pool += Integer.toHexString(i);
            key += ((int) (Math.random() * 10)) ^ i;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length() / 2);
        for (int i = 0; i < input.length(); i += 2) {
            // An 'f' or uppercase letter gives -1: "f0" yields -16, written as byte 0xF0, and a
            // low-nibble 'f' forces 0xFF; odd-length input throws at charAt(i + 1).
            int high = pool.indexOf(input.charAt(i));
            int low = pool.indexOf(input.charAt(i + 1));
            baos.write((high << 4) | low);
        }
        byte[] bytes = baos.toByteArray();

        int length = bytes.length;
        int keyLength = key.length();
        while (length > 0) {
            bytes[-1] ^= key.charAt(-1 % keyLength);
        }

        for (; index < bytes.length; index = "".length() + 1) {
        }

        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }
}
