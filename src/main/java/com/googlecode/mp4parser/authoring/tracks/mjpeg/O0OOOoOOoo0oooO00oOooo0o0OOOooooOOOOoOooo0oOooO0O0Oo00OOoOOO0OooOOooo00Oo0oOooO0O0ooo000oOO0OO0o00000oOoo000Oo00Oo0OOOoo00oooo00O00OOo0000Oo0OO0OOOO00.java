/*
 * Provides static helpers that make strings from numbers. One XORs a range of shorts with a key
 * into chars, and one reads hex digit pairs into bytes and XORs each byte with a key of random
 * digits. A third XORs a fixed int pattern with the int that an imported class's static method
 * gives for an empty string. No state is shared between them.
 */
package com.googlecode.mp4parser.authoring.tracks.mjpeg;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O0OOOoOOoo0oooO00oOooo0o0OOOooooOOOOoOooo0oOooO0O0Oo00OOoOOO0OooOOooo00Oo0oOooO0O0ooo000oOO0OO0o00000oOoo000Oo00Oo0OOOoo00oooo00O00OOo0000Oo0OO0OOOO00 {

    /**
     * The expression folds to -35.
     */
    public static int oOOoO00oO0OOoo0O0OOoo00oo0Oo000OOooO0o0ooOoOoOoOO0Oo00000oOOOOoOOoOO0oOO00O0Oo00O00o0oOO00OoOOO0oOo000ooooooOoO000ooO0OoOO00oOO000oOooOOO0oOO0OoOO0Ooo = -34 - 1;

    // XORs each short of the given range with the key and returns the chars as a string
    public static String OOooO0ooOOOO0Oo00OO00O0o0oO00OOOO00Oo0000oO000000ooO0O0O0oooO0ooO0O00o0o0OooO0OOOOO0O0oOooOOoo00O0oOoOoOo00o0O0OooO0OOo00OoO0ooOOOO0oOO0oO0OOo000o00oo(short[] a, int offset, int length, int key) {
        char[] buf = new char[length];
        for (int i = 0; i < length; i++) {
            // Narrowing to char keeps the low 16 bits of short XOR key, so a negative short acts
            // like its unsigned bit pattern.
            buf[i] = (char) (a[offset + i] ^ key);
        }
        return new String(buf);
    }

    public static String OoOoOO0OO0oooOoo0ooOOoOO0ooO0OO0OOOOO0OooOoooo0oOoO00o0O0ooO00OoOO0O0o0oOO0o0oO0o0o0OOOo0OO0o00000oOoOoO0o0O0OOoooo0ooOOOooo0OoOO0oOo0o00OOOo00Oo0ooOo(String str) {
        String map = "";
        String xorkey = "";
        // map ends as the digits 0 to e, and xorkey as the decimal text of random 0 to 9 values
        // each XORed with i.
        for (int i = 0; i < 15; i++) {
            map += Integer.toHexString(i);
            xorkey += (int) (10 * Math.random()) ^ i;
        }
        // The map is never empty, so this does not end
        while (map.length() > 0) {
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length() / 2);
        for (int i = 0; i < str.length(); i += 2) {
            // The high digit comes first: "3c" gives 3 << 4 | 12 = 60.
            baos.write(map.indexOf(str.charAt(i)) << 4 | map.indexOf(str.charAt(i + 1)));

        }
        byte[] bytes = baos.toByteArray();

        int len = bytes.length;
        int xorlen = xorkey.length();
        for (int i = 0; i < len; i++) {
            // xorkey holds only digit chars with values 48 to 57, so byte 0x41 XOR '3' (0x33)
            // gives 0x72. i % xorlen wraps the key when there are more bytes than key characters.
            bytes[i] ^= xorkey.charAt(i % xorlen);
        }


        return new String(bytes);
    }

    public static int ooOOO00oO0oOoOoOoOooO00o0OO0ooOOoo000oOoO00o0oooOOOOo00oOO0oo0O000OoOOo0OoO0OOO000Oo0000O0o0o00OO0O0Oooo00oO0OOooOOo0oooOoo0O0ooOOO0OO00o0O00oOo00OO0O() {

        int pat = 0xffe54d8f;
        // The result is the fixed pattern XORed with the imported static method's result for an
        // empty string.
        return pat ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
