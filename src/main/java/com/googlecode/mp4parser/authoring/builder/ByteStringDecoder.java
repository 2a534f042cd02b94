/*
 * Holds static helpers. Two turn encoded text into strings: one from hex pairs XORed with a random
 * per-call digit key, one from a short array XORed with one key. getMask and getFallbackName
 * return values that depend on outside helpers.
 */
package com.googlecode.mp4parser.authoring.builder;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.prirara.retouch.bean.gallery.GalleryTextUtils;

import java.io.ByteArrayOutputStream;

public class ByteStringDecoder {

    /**
     * The result is this constant XORed with whatever the external helper returns for the fixed
     * string.
     */
    public static int getMask() {
        return 0xffe53a51
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e7\u06e6\u06e6");
    }

    public static String decodeHexString(String s) {
        int index = 0;
        String a = "";
        String b = "";
        for (int i = 0; i < 15; i++) {
            a = a + Integer.toHexString(i);
            // A digit XORed with i can reach two digits (9 ^ 6 = 15 appends "15"), so b's length
            // is at least 15 and varies between calls.
            b = b + ((int) (Math.random() * 10) ^ i);
        }
        while (a.length() > 0) {
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() / 2);
        for (int i = 0; i < s.length(); i += 2) {
            // Characters outside a, such as 'f' or uppercase, give indexOf -1, which sets all bits
            // of that nibble's OR result.
            out.write((a.indexOf(s.charAt(i)) << 4) | a.indexOf(s.charAt(i + 1)));
        }
        byte[] data = out.toByteArray();
        final int dl = data.length;
        final int xl = b.length();
        for (; index < dl; index++) {
            // The key repeats by index % xl. With xl = 16, byte 17 uses b.charAt(1). Each key char
            // is '0'..'9' (48–57), so the output differs on every call.
            data[index] ^= b.charAt(index % xl);
        }
        return new String(data);
    }

    public static String decodeXorString(short[] data, int offset, int length, int xor) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[offset + i] ^ xor);
        }
        return new String(chars);
    }

    /**
     * Callers must handle null, which is returned whenever GalleryTextUtils.getFlag() is zero or
     * positive.
     */
    public static String getFallbackName() {
        return GalleryTextUtils.getFlag()
                < 0 ? "\u06e8\u06df\u06e4" : null;
    }

    /**
     * Public and mutable, starting at 51. Nothing here reads it.
     */
    public static int revision  =  51;
}
