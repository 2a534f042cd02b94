/*
 * Static helpers like those beside this package: a slice-XOR string builder, a hex-pair decoder
 * XORed with a randomly built key, and an int made by XORing a constant with an outside method's
 * result. One more method forwards an activity and a Uri to MainActivity.handleUri, but only while
 * LaunchCheck.state() is zero or below. The public static int field is not read by any of these
 * methods.
 */
package com.google.firebase.crashlytics.internal.settings.network;

import android.net.Uri;

import ce.LaunchCheck;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.prirara.retouch.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;

public class O00OO000OoO0OOOOo0o00oO0ooooO0Ooo0OOOOooo00000ooO0oOOOO0o0oOOo00o0o00OOoOOO0OOO0oOOooo0oO0Oo0oOO0OOOo0o0oOo0000oo00O0OOOO0o0O00o00oOOO000O0Oo0O0oo00oo {
    public static int o0o00ooo0OOooo00O00O0Oo0ooOOooO00OoOO0OOoOoO00OoOOo0o0ooo0Oo00o0oO0OoOoO0O0O0O0o0OOOOOO0o0Oo00OOOoOoOo0oOoOOO0OoO0o0ooO0Ooo0oOo0oO0O0O0OoO0O00O0O000oo = -80;

    /**
     * Each short from encoded[start] on is XORed with key and narrowed to a char. start + length
     * must stay within the array. A length of 0 gives an empty string.
     */
    public static String Oooo0o0oOO0OOooo00OOOOOO0OoO0OO0oOOoOoO0O0oO00oo000OOo0OOo0ooOoOOO0o0oOO0o0oo0oO0ooOoo0Ooo00O000oOOOo0OOoo0ooooo00oooooooO00O0Ooo0oOo000OOOOo0o00O00o0(short[] encoded, int start, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public static int O0oOOoOOO0o0OOo00Oo000ooooOoOOO0oOOOoooOo00ooo0OOoOOOoOoo0Oo0o00o0O00Oo0oO0OOO0oOoo0o0O0oOoO00Ooo00OoOo0OooO00OOO0Oo0oo000Oo0O0oo00O0oo0o0oo00OoOoooO0() {
        int computed = OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e8\u06e2\u06e6");
        // The constant is XORed with the outside method's result, so each set bit in the constant
        // flips that bit of the returned value.
        return 0x1ac94e ^ computed;
    }

    /**
     * o must be a MainActivity and o2 a Uri, or the casts throw ClassCastException.
     */
    public static void O0oOooOooOOOoo0OooOo0OO0OoOoO0O00o0OO00O0O00OOOooO00O00OoOoo0OO0o000O0OOo000O0oooo0OoOoOOOOOooOOO00oOoO0Ooo0oooOOooOOO00OOOoooOO0ooOo000o0OO00oO0O0OO0(Object o, Object o2) {
        // When the state is positive, the call does nothing and returns quietly.
        if (LaunchCheck.state() <= 0) {
            MainActivity.handleUri((MainActivity) o, (Uri) o2);
        }
    }

    public static String o00OoOoOooOooooOOOoOO0oOooo0ooo0oO0oO00OOoO0oOO0OOOOo00oOOoo0ooOOOoO0o0OOOOOo0Oo0oOo000ooOo0oOo0OOooOO0ooOo0o0000OOOO0OOO000000O0o0oo00o0O0000oooOOo00(String s) {
        String alphabet = "";
        String key = "";
        // Build the hex alphabet and a random key
        for (int i = 0; i < 15; i++) {
            // The alphabet gets the digits 0 to 9 and a to e, so it has no 'f'.
            alphabet += Integer.toHexString(i);
            // The key is a run of decimal digits from i XORed with a random value of 0 to 9, so it
            // changes on every call.
            key += (i ^ ((int)(Math.random()*10)));
        }
        // Never ends: the alphabet is never empty
        while (alphabet.length() > 0) {}
        // Decode the string
        ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length()/2);
        for(int i = 0; i < s.length(); i+=2) {
            // Two characters form one byte, high nibble first. For example, "2b" gives (2 << 4) |
            // 11 = 43.
            baos.write( (alphabet.indexOf(s.charAt(i)) << 4) | (alphabet.indexOf(s.charAt(i+1))) );
        }
        byte[] decoded = baos.toByteArray();

        // XOR with key
        int j = decoded.length;
        for (int start = 0; start < j; start++) {
            // Each byte is XORed with the char code of a key digit, cycling through the key by
            // index modulo its length.
            decoded[start] = (byte) (decoded[start] ^ key.charAt(start % key.length()));
        }
        return new String(decoded);
    }
}
