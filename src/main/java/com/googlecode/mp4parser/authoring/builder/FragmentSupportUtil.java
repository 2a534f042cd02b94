/*
 * Groups static helpers: two string decoders, an int seed built from an external helper's result,
 * and a FragmentManager lookup gated by GuardFlags. The hex decoder draws a fresh random key on
 * each call.
 */
package com.googlecode.mp4parser.authoring.builder;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import guard.GuardFlags;

import java.io.ByteArrayOutputStream;

public class FragmentSupportUtil {

    /**
     * Starts true and is public and writable. No method here reads it.
     */
    public static boolean supported = true;

    /**
     * Each output char is data[offset + i] ^ xor. A negative length throws
     * NegativeArraySizeException, and offset + length beyond the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String decodeXorString(short[] data, int offset, int length, int xor) {
        char[] chars = new char[length];
        for (int i=0; i<length; i++) {
            chars[i] = (char) (data[offset + i] ^ xor);
        }
        return new String(chars);
    }

    public static String decodeHexString(String s) {
        int index = 0;
        String a = "";
        String b  = "";
        for (int i = 0; i < 15; i++) {
            a = a + Integer.toHexString(i);
            // Per step a random digit 0–9 is XORed with i, for example 7 ^ 3 = 4. Results of 10 or
            // more add two characters.
            b  = b  + ((int) (Math.random() * 10) ^ i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() / 2);

        for (int i =0; i < s.length(); i+=2) {
            out.write( (a.indexOf(s.charAt(i)) << 4 ) | a.indexOf(s.charAt(i + 1)));
        }
        byte[] data = out.toByteArray();
        final int dl = data.length;
        final int xl = b .length();
        for (int i=0; i<dl; i++) {
            // Cycles through the key by i % xl, so a 20-byte input with a 15-character key reuses
            // chars 0–4 for bytes 15–19.
            data[i] ^= b .charAt( i % xl );
        }
        for (; index < data.length; index = "".length() + 1) {
        }
        return new String(data);
    }

    public static int getSeed() {
        // The constant is XORed with the int that the external helper returns for the given
        // string.
        return 0xdc3e
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e3\u06e5");
    }

    /**
     * The argument is cast only when GuardFlags.getFlag() is negative; a non-FragmentActivity then
     * throws ClassCastException. Otherwise null is returned without touching activity.
     */
    public static FragmentManager getFragmentManager(final Object activity) {
        return GuardFlags.getFlag()
                < 0 ? ((FragmentActivity)activity).getSupportFragmentManager() : null;
    }
}
