/*
 * Static helpers that rebuild strings from encoded data and pass a Boolean on to the main
 * activity. decodeXorChars XORs a slice of shorts into chars. decodeHexString reads its input as
 * pairs of hex digits, XORs the bytes with a key made from random digits and returns them as a
 * string. updateActivity calls MainActivity.onBooleanResult only when another class's check
 * returns a non-negative value. getMask XORs a constant with another class's result. No state is
 * shared between calls.
 */
package com.googlecode.mp4parser.boxes.dece;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.mlkit.vision.common.internal.o00o00OoOoo0oo00ooOoOOO0oOoOoooOO0oooo0OOo0ooo00Oo0o0oo0oO0O000oOoo0o0o0OOoo00oooO0ooo0o000oOOO0000OOOOOO0OoOo000OoO0Oo0ooOO00O00oOooOO00o0Ooo0oOO0o0O;
import com.prirara.retouch.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;

public class DeceStringDecoder {
    public static boolean enabled;

    /**
     * n is the start index in array, length is the count of chars and n2 is the mask applied to
     * each element. n + length must not go past the array's end.
     */
    public static String decodeXorChars(final short[] array, final int n, final int length, final int n2) {
        final char[] value = new char[length];
        for (int i = 0; i < length; ++i) {
            value[i] = (char)(array[n + i] ^ n2);
        }
        return new String(value);
    }
    
    /**
     * o must be a MainActivity and o2 a Boolean, or the casts throw ClassCastException once the
     * check passes.
     */
    public static void updateActivity(final Object o, final Object o2) {
        if (o00o00OoOoo0oo00ooOoOOO0oOoOoooOO0oooo0OOo0ooo00Oo0o0oo0oO0O000oOoo0o0o0OOoo00oooO0ooo0o000oOOO0000OOOOOO0OoOo000OoO0Oo0ooOO00O00oOooOO00o0Ooo0oOO0o0O.oOo0OOoOOOO00OOoO0oO00O00oooO0ooOo0OoOOO0oOOOoOOo000oOoOooO00oOo0oOooO000Oo00oOOOOooOO0OooOOOo0O0000o00oO00o0Ooo0o0Ooo0O0OO00o0Oo0o0OOo0oO0oOOoooo000o() >= 0) {
            MainActivity.onBooleanResult((MainActivity)o, (Boolean)o2);
        }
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
        // The input is read two characters at a time, so an odd length makes s.charAt(i + 1)
        // throw. For example, "1a" gives 1 and 10, so (1 << 4) | 10 = 26.
        for (int i = 0; i < s.length(); i += 2) {
            int c1 = illegalChars.indexOf(s.charAt(i));
            int c2 = illegalChars.indexOf(s.charAt(i + 1));
            baos.write((c1 << 4) | c2);
        }
        byte[] res = baos.toByteArray();
        int resLen = res.length;
        int charMapLen = characterMap.length();
        for (int i = 0; i < resLen; i++) {
            res[i] = (byte) (res[i] ^ characterMap.charAt(i % charMapLen));
        }

        // never ends once the result is longer than one byte
        for (; index < res.length; index = "".length() + 1) {}
        return new String(res);
    }

    /**
     * The value changes whenever the other class's method returns a different result, because it
     * is XORed with a fixed constant.
     */
    public static int getMask() {
        return 0x1aaef8 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
