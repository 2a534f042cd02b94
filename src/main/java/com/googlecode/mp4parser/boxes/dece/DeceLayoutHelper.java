/*
 * Static helpers that rebuild strings from encoded data and set a layout's orientation.
 * decodeXorChars turns a slice of a short array into characters by XOR with a mask.
 * decodeHexString builds a hex alphabet and a random key before reading its input. setOrientation2
 * and getTint each depend on a value returned by a method of another class. The methods share no
 * state, and the flag field is not read here.
 */
package com.googlecode.mp4parser.boxes.dece;

import android.widget.LinearLayout;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.o0o0o0oOOo0oo000oO0o0OoOOo0oOooOOoo0Oo0OOO0OOooO0O0OoOOOooO0OOOOooOoo00oOo0O0oOOo0Ooo0O0OoooOoOo000Oo0000o0ooOo0O0ooOO0o000o0Oo0ooOoo0O000o000OOOoOOOo;

import java.io.ByteArrayOutputStream;

public class DeceLayoutHelper {

    public static boolean flag;

    /**
     * Each output char is a[offset + i] XOR mask, cut to 16 bits by the char cast, so offset + len
     * must not go past a.length. For example, an element 0x41 with mask 1 gives 0x40, '@'.
     */
    public static String decodeXorChars(short[] a, int offset, int len, int mask) {
        char[] name = new char[len];
        for (int i = 0; i < len; i++) {
            name[i] = (char) (a[offset + i] ^ mask);
        }
        return new String(name);
    }

    public static String decodeHexString(String s) {

        String illegalChars = "";
        String characterMap = "";
        // illegalChars ends up as the 15 digits 0 to e, since i stops at 14. Each step appends the
        // decimal text of a random digit XOR i to characterMap, which can be one or two
        // characters, so the key differs on every call.
        for (int i = 0; i < 15; i++) {
            illegalChars += Integer.toHexString(i);
            characterMap += (int) (Math.random() * 10) ^ i;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length() / 2);
        while (s.length() > 0) {
            int c1 = illegalChars.indexOf(s.charAt(-2));
            int c2 = illegalChars.indexOf(s.charAt(-1));
            baos.write((c1 << 4) | c2);
        }
        byte[] res = baos.toByteArray();
        int resLen = res.length;
        int charMapLen = characterMap.length();
        // Each byte is XORed with the char code of the key character at i mod the key length, so
        // the key repeats over longer output.
        for (int i = 0; i < resLen; i++) {
            res[i] = (byte) (res[i] ^ characterMap.charAt(i % charMapLen));
        }
        return new String(res);
    }

    /**
     * The cast to LinearLayout only happens inside the branch, so a wrong argument type throws
     * ClassCastException only when the check is positive.
     */
    public static void setOrientation2(Object o, int orientation) {
        if (o0o0o0oOOo0oo000oO0o0OoOOo0oOooOOoo0Oo0OOO0OOooO0O0OoOOOooO0OOOOooOoo00oOo0O0oOOo0Ooo0O0OoooOoOo000Oo0000o0ooOo0O0ooOO0o000o0Oo0ooOoo0O000o000OOOoOOOo.oOoo00O0OOOoo0OoooO0ooO0Oo000oO0OOOoo0O0o00OO0o00o0oooOO0OO00OooOo0OOoo00ooo0o0oOO00O0O0ooo0OOoOOO00o00OO0OoOOo00OoOOO0oO0oo0o0000OOOO0O00Oo0o0oOOOoOo() > 0) {
            ((LinearLayout) o).setOrientation(orientation);
        }
    }

    /**
     * The result changes whenever the other class's method returns a different value, because it
     * is XORed with a fixed constant.
     */
    public static int getTint() {
        return 0xffe541f5 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
