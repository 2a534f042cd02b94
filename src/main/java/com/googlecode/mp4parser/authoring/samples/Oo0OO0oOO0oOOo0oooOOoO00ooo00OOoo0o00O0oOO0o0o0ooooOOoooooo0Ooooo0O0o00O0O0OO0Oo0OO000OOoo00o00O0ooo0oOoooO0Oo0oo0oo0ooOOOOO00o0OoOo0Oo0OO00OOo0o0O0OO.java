/*
 * Provides static helpers that build strings from numeric or hex input. One XORs a slice of a
 * short array with a key into chars, and one parses hex digit pairs into bytes next to a key of
 * random digits. A third XORs a fixed int pattern with the int that an imported class's static
 * method returns for an empty string. The helpers share no state and can be called in any order.
 */
package com.googlecode.mp4parser.authoring.samples;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class Oo0OO0oOO0oOOo0oooOOoO00ooo00OOoo0o00O0oOO0o0o0ooooOOoooooo0Ooooo0O0o00O0O0OO0Oo0OO000OOoo00o00O0ooo0oOoooO0Oo0oo0oo0ooOOOOO00o0OoOo0Oo0OO00OOo0o0O0OO {

    public static boolean ooO0O00o00OooOoo0OOOo0OO0OO00oooO0OO0O00oO00oo0o00O00oO0ooooO00oOOOOO000o0O0OOo0O000OooOOoOooO0o000O00o0O0OOOoOoOOooOoOOoOOo0oOoo0oOo00O0Ooo00Ooo0OOoo = true;

    // XORs each short of the given range with the key and returns the chars as a string
    public static String oO00oO0O00oo00O0O000o00oOoOoooo0OO00ooo0oo0ooooo0o00OOooO0O0O0O0o00o0o000O0oOOoO0Ooo0oOo0oooO00OOOO0Oo0O000O0Oo000ooo0O0O0oo00OO0o0OOO0oo00ooOooO0OO00(
            short[] a, int offset, int length, int key) {
        char[] buf = new char[length];
        for (int i = 0; i < length; i++) {
            // The cast to char keeps only the low 16 bits, so sign extension of the short has no
            // effect; for example 0x0041 with key 1 gives 0x0040, '@'. A range past the array end
            // throws ArrayIndexOutOfBoundsException.
            buf[i] = (char) (a[offset + i] ^ key);
        }
        return new String(buf);
    }

    public static int OOoOOOoooO0O00OO00oO00oooo0O0OoOO0000Ooo0o00OO00Oo00OOOoO0oo000oOooo0O00o0OOo00O0oooo0o00OOo0ooO0o00OOOOoOOOO0OoOo00oOo00O0oOo0oo00O00oO000Oo000oO00oo() {
        int pat = 0xffe558a2;
        return pat ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    public static String oooo0O0oO00OooOOOOOoO0Oo00ooOO00ooOoOoOo0OOO0Ooo00o0oO0OO0oO0oOOoO0oO0OO00ooOoO00oOoO000Oo000oo0o00O00O00oOOoOOOoO0Oo0oOo0000O0ooo0oOOOOOO0OOOoOO000o0(String str) {
        String map = "";
        String xorkey = "";
        // map becomes the fifteen digits 0 through e, and xorkey becomes the decimal text of a
        // random 0 to 9 value XORed with i, so xorkey is at least 15 digit characters.
        for (int i = 0; i < 15; i++) {
            map += Integer.toHexString(i);
            xorkey += (int) (10 * Math.random()) ^ i;
        }
        // Each pair of hex digits becomes one byte
        ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length() / 2);
        for (int i = 0; i < str.length(); i += 2) {
            // Example: "ab" gives 10 << 4 | 11 = 171, the byte 0xab; an odd-length input throws at
            // charAt(i + 1).
            baos.write(map.indexOf(str.charAt(i)) << 4 | map.indexOf(str.charAt(i + 1)));
        }
        byte[] bytes = baos.toByteArray();

        String magic = "";
        while (magic.length() > 0) {
            magic = "";
            if ("".length() == 0) {
                magic = "";
            }
        }

        // magic is empty at this point, so len is 0 and the XOR loop below changes no byte.
        int len = magic.length();
        int xorlen = xorkey.length();
        for (int i = 0; i < len; i++) {
            bytes[i] ^= xorkey.charAt(i % xorlen);
        }
        // The counter never gets past 1, so this does not end for two or more bytes
        for (int i = 0; i < bytes.length; i = "".length() + 1) {
        }
        // An empty input leaves bytes empty, so the loop above exits at once and this returns an
        // empty string; decoding uses the platform default charset.
        return new String(bytes);
    }
}
