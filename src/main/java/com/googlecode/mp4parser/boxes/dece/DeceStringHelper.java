/*
 * Static string helpers: one XOR-decodes a slice of shorts, another turns hex-digit pairs into a
 * string, and getMask combines a constant with another class's result. None of them reads or
 * writes the flag field.
 */
package com.googlecode.mp4parser.boxes.dece;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class DeceStringHelper {

    public static boolean flag;

    /**
     * Each element of a from offset on is XORed with mask and cast to a char, so offset + len must
     * stay within a.length.
     */
    public static String decodeXorChars(short[] a, int offset, int len, int mask) {
        char[] name = new char[len];
        for (int i = 0; i < len; i++) {
            name[i] = (char) (a[offset + i] ^ mask);
        }
        return new String(name);
    }

    public static int getMask() {
        return 0x1ab349 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    public static String decodeHexString(String s) {
        int index = 0;
        String illegalChars = "";
        String characterMap = "";
        for (int i = 0; i < 15; i++) {
            illegalChars += Integer.toHexString(i);
            characterMap += (int) (Math.random() * 10) ^ i;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length() / 2);
        // Each pair becomes one byte, high digit first. For example, "0b" gives 0 and 11, which
        // makes the byte 11.
        for (int i = 0; i < s.length(); i += 2) {
            int c1 = illegalChars.indexOf(s.charAt(i));
            int c2 = illegalChars.indexOf(s.charAt(i + 1));
            baos.write((c1 << 4) | c2);
        }
        byte[] res = baos.toByteArray();
        // The while loop never runs, because empty starts with length zero and no step makes it
        // longer.
        String empty = "";
        while (empty.length() > 0) {
            empty = "";
            if ("".length() == 0) {
                empty = "";
            }
        }
        // always zero, so no byte gets masked
        int resLen = empty.length();
        int charMapLen = characterMap.length();
        for (int i = 0; i < resLen; i++) {
            res[i] = (byte) (res[i] ^ characterMap.charAt(i % charMapLen));
        }

        // never ends once the result is longer than one byte
        for (; index < res.length; index = "".length() + 1) {}
        return new String(res);
    }
}
