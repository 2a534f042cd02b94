/*
 * Static helpers with no shared state and no required call order. One method XORs a fixed int with
 * the result of an outside call. One decodes a hex string two characters at a time into a String.
 * One XORs a slice of a short array into characters. Two methods return a value or null, depending
 * on the sign of an outside call's result: an empty string in one case and a List element in the
 * other.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.errorprone.annotations.concurrent.O00OOoOOOooOo00OOO00O000OOo0OO00oooO00oo0Oo00oO0OOoOOo00ooO0oO0oO00o00OO00OO0oO00000O0oOOoOoo0000ooOoOOO0OO0OoOooO0oOooO0OO0oOO000OOO0O0OOooo0ooo0Oo0O;
import com.googlecode.mp4parser.srt.oOOooOoO000O00Oo0OooooooOoo000Ooo0OoOoo00OooO000o0oOOOo0oOo0O0OO00OO0OO0OooOO0o0O0oooo0o0O0OO0OOOoOOo0OOo0o00O00Ooo00o0ooooo00oO0oo0OO0OoOoO0o00oOoo00;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class Ooooo0o0Oo0000o0o00O0ooOO00oOOOOOoo0Oo0Ooo0OOO0ooO0O00oOOoOOoooOooO0OO0o00OoOoO0o0o00ooooooOOoo0OOo00o0ooooO0OOO00OOO0OoOoO00oOO0O000Oo0O0o0000O0Ooo00 {
    public static int ooOo0O00O0O0oO00000O0o0oOO0o0oo0oOooOOOo0o0o0O0OOoO0OOooOOOo0Oo0OooO0oOO0O00Oo000OOoOo0Oo00Oo00o000oo0ooOO0Ooo0O0o0oo0oooooooooOOoOOoo00000o00O0OOoO0O = -8;

    public static int o0OoO00OOoo0OoOooo0ooo0Ooo0OO00o000Oo0O0ooOo0O0OOO0o000oOoooo0oO00o00ooOo0OoOO0oOOoooo0O0Oo0oOoo00O0oOOO0o0o0ooooo0Oo0o0oooOo00O0oO0Ooo0OOoOoOo000oO0o() {
        // Takes the int the outside call returns for an empty-string argument and XORs it with the
        // fixed constant.
        return 0x1aa830
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    public static String Ooo0ooo0o0o00oOo0O0ooOOOoo0OooOo0O0OOOOO0ooOo00OoO0oooo0OooO00OO0Ooo0oo0OOO00000OoOoO0O00OO0000OOoOOOOoO00oooOoOO00oo0o00OooOOOo0oO0ooo00o00OO0oo0oOo0(String hex) {
        StringBuilder letters = new StringBuilder();
        StringBuilder masks = new StringBuilder();

        for (int i = 0; i < 15; i++) {
            letters.append(Integer.toHexString(i));
            masks.append(i ^ (int) (Math.random() * 10));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);
        // Steps through the input two characters at a time. An odd-length input throws
        // StringIndexOutOfBoundsException at the second charAt, and an empty input produces an
        // empty byte array.
        for (int i = 0; i < hex.length(); i = i + 2) {
            int i1 = letters.indexOf(String.valueOf(hex.charAt(i)));
            int i2 = letters.indexOf(String.valueOf(hex.charAt(i + 1)));
            // The high digit is shifted four bits left and ORed with the low digit. For example,
            // "1a" gives 1<<4 | 10 = 26. ByteArrayOutputStream.write keeps only the low eight
            // bits.
            baos.write((i1 << 4) | i2);
        }
        byte[] b = baos.toByteArray();
        String filler = "";
        // filler starts empty, so this loop body never runs.
        while (filler.length() > 0) {
            filler = "";
            if ("".length() == 0) {
                filler = "";
            }
        }
        // The filler is always empty, so no byte gets masked.
        for (int i = 0, bLen = filler.length(), mLen = masks.length(); i < bLen; i++) {
            b[i] = (byte) (b[i] ^ masks.charAt(i % mLen));
        }
        // Never ends once there are two or more bytes.
        for (int i = 0; i < b.length; i = "".length() + 1) {}
        // The bytes are decoded with the platform default charset.
        return new String(b);
    }

    // XORs a slice of the array with the mask and returns it as characters.
    public static String o0o00OO00o0OoooOoO00oOOO0000oOo00Oo0O0O00OOOo0ooO0O0oOooOOo00oOOo00O0O000OOooO0oO0000OOOo0oO0OooOo0OO0O00ooOO0oooOooo0OO00OOoO00o0O00ooooOo0oO0o0ooO0O(short[] values, int offset, int length, int mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (values[offset + i] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Returns an empty string when the outside call's result is zero or more, and null when it is
     * negative.
     */
    public static String o00o0o0O0OOoooO0000ooo000oooOOO0oO0o0ooOOOoO0OOooO0o0O0oOOoO0o0oOo0o00OoO0oo0o0ooooo0OOOoo0O0ooo0OoooO0o0O0ooO0o00OO00Ooo000O0o00O0oo0Oo0OOOOOOoO000o0() {
        return oOOooOoO000O00Oo0OooooooOoo000Ooo0OoOoo00OooO000o0oOOOo0oOo0O0OO00OO0OO0OooOO0o0O0oooo0o0O0OO0OOOoOOo0OOo0o00O00Ooo00o0ooooo00oO0oo0OO0OoOoO0o00oOoo00.oOOOooOoooooOooOoOooOO0oOoo0OOoOoo0Oo0O0o00oo000oOooo0OO0o0OOoo0oo0OO0OOoOoOo0oo00O0ooOOoOOoOooo0oOo0O0OoOOo0ooo00oo0oOoOoooo00oOo000O0O0000oOoO00OoO0()
                >= 0 ? "" : null;
    }

    public static Object OO0oOOooooO0o00oOOO00o0OOooo0OOOoooO0OOoO0ooOOOooO0ooOooOoooo0oOoO000Ooo0oOoO00oo00O0Ooo00OO0oo0O00OOooOOO0OO0OOo0O00oOoOoO000ooOOOOo0oOOo00oOO0o00OoO(Object target, int index) {
        // target must be a List, and index must be within its bounds, or List.get throws. When the
        // outside call returns 0 or less, the method returns null without reading target.
        return O00OOoOOOooOo00OOO00O000OOo0OO00oooO00oo0Oo00oO0OOoOOo00ooO0oO0oO00o00OO00OO0oO00000O0oOOoOoo0000ooOoOOO0OO0OoOooO0oOooO0OO0oOO000OOO0O0OOooo0ooo0Oo0O.oOoooOo00Oo00oOO0OO00OOoo000OOOO0ooO0OO00o00O0oO000ooo0ooOO0o0oO00O00OO0ooOo0Oo0O0Oo0OoooO00oOOOoO0o0OO0o000000oO00O0O0O0oOooo000000ooo0OoOO0OOo0O0Oo0()
                > 0 ? ((List<?>) target).get(index) : null;
    }
}
