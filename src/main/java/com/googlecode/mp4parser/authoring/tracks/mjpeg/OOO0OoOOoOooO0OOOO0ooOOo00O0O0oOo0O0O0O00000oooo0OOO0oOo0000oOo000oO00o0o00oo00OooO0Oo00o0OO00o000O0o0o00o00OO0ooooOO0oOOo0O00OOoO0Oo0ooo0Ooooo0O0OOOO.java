/*
 * Provides static helpers that build strings from numbers or hex text. One XORs a slice of shorts
 * with a key into chars, and one turns hex digit pairs into bytes XORed with a key of random
 * digits. A third XORs a fixed int pattern with the int returned by an imported class's static
 * method called with an empty string. They keep no shared state, so no call order matters.
 */
package com.googlecode.mp4parser.authoring.tracks.mjpeg;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class OOO0OoOOoOooO0OOOO0ooOOo00O0O0oOo0O0O0O00000oooo0OOO0oOo0000oOo000oO00o0o00oo00OooO0Oo00o0OO00o000O0o0o00o00OO0ooooOO0oOOo0O00OOoO0Oo0ooo0Ooooo0O0OOOO {

    public static boolean OoOOO000o0o0oOOo0OO0O0oOoOoooOO0ooo0o0OOoOooo0O0o0o0OO0o0oooo0Oo000OO0oOo0o00oOooO0Ooo00000ooOoO0Oo0000ooooooOO0oo0Oo00OoO00O00O00o0oo0O0OOOO0OO0OOOOo = false;

    // XORs each short of the given range with the key and returns the chars as a string
    public static String Oo0000oO0oOo0ooOooo00OooOOoOO00OOoo000o0oo00OoO0o0o0ooOoooOOoo00OO000OOOOoO00oOoOooOooO0oOooO00o0OO0oOOooOO0oo00O00OOooO0OooO0O0O0000O00OooO0oOO0oO000(
            short[] a, int offset, int length, int key) {
        char[] buf = new char[length];
        for (int i = 0; i < length; i++) {
            // Example: the short -1 (0xffff) with key 0x00ff narrows to char 0xff00. An offset or
            // length beyond the array bounds throws ArrayIndexOutOfBoundsException.
            buf[i] = (char) (a[offset + i] ^ key);
        }
        return new String(buf);
    }

    public static int o0oOoooOoo0ooOo00o0oOOOo0o00oo0OOOoooOOOooO00o00oOoo0OoO0OO0O000oO0OO0Oo0o0OOOOOOoOO000o0o0O0o00Oo0O00OoOoO00ooOo0OoOoO000OooOooOOOO000O00ooOooO00OOO0() {
        int pat = 0x1aa7dd;
        // The result depends on the imported static method, whose int is XORed with the fixed
        // pattern.
        return pat ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    public static String ooOo00O0oo0OOooOOo0oOO0OOooO0oooooo00o0oo0O0o0oo00O0oOoo00O0OOoO000000oOOooo0OO0O0O0o0ooo0OOOoOoOO0ooOo00o00o0ooO000ooO0Oo000ooo0O00oo0000Ooo0oo0o0oO0(String str) {
        String map = "";
        String xorkey = "";
        // map gets the digits 0 through e, and xorkey gets the decimal text of a random digit
        // XORed with i, so its length varies from call to call.
        for (int i = 0; i < 15; i++) {
            map += Integer.toHexString(i);
            xorkey += (int) (10 * Math.random()) ^ i;
        }
        // Negative indices make this throw for any non-empty input
        ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length() / 2);
        while (str.length() > 0) {
            baos.write(map.indexOf(str.charAt(-2)) << 4
                    | map.indexOf(str.charAt(-1)));
        }
        byte[] bytes = baos.toByteArray();

        int len = bytes.length;
        int xorlen = xorkey.length();
        for (int i = 0; i < len; i++) {
            // The key index wraps: with a 20-character xorkey, byte 20 is XORed with key character
            // 0 again.
            bytes[i] ^= xorkey.charAt(i % xorlen);
        }


        // Bytes become chars through the platform default charset, so the result can differ
        // between systems.
        return new String(bytes);
    }
}
