/*
 * Groups static helpers that share no state. A padding setter and a string picker each branch on a
 * value from an imported helper. Two decoders work only on their arguments: one XORs shorts with a
 * key, and the other parses a hex string into bytes. A last method XORs a fixed constant with a
 * helper's result.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.bootstrap;

import android.view.View;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.org.checkerframework.checker.formatter.oO00OOo0oO0o000O0O0o0O0o00OoooOoo0oOOO00oOO0o0OOoOOo0oo00OOo0ooO0O0OOO00OO0OOoOO0o0O0O00oOoOOoO0o000O0OoooOoO00OOoo0oooO0o0O0oOoOOOO00o00OOOO000O00OO0;
import com.prirara.retouch.step.RetouchStepUtils;

import java.io.ByteArrayOutputStream;

public class OoO0oOOoOOOoooooO0oOo00OooO0o0ooOoooOOO00O0oOoo0o0OOoO0O000oO0O0Ooo00OooO0Oo0O0Oo0O0Oo0oOO0O0oo0OOo0O000oOO0ooO00O0OoOO0ooOOoOOO00O0ooo0o0oO0oOO00Oo0O {

    public static int oO00O0OOo000oO0oOOOoo00ooo0oo0oo00oOOoOoOooooOO0000OoOOOO00oO0OO0o00OOoO0oO0OO00oooO0o0o0O0o0Oo00oOOOOO0Oo0o0OOoO0ooooOO0Ooooo0o0ooOOo00oooOO0000oo0oO = 92;

    public static void o0oOo0OoOoo0oooOo0O0OOOO0O0oOooOOo000Oo0O00O00OOOOoooO00Oo0ooO00OO0O0oO0o0Oo0OO00OOO0Ooo00OoOoOO0Oo0oooOOo0o0ooooO0ooo00OOo0OO0o00OOOoooooooOo0O00o00O(Object obj, int left, int top, int right, int bottom) {
        // obj must be a View, or the cast throws ClassCastException. Padding is applied only when
        // the imported helper returns zero or more; otherwise the call leaves the view unchanged.
        if (oO00OOo0oO0o000O0O0o0O0o00OoooOoo0oOOO00oOO0o0OOoOOo0oo00OOo0ooO0O0OOO00OO0OOoOO0o0O0O00oOoOOoO0o000O0OoooOoO00OOoo0oooO0o0O0oOoOOOO00o00OOOO000O00OO0.o0oOoo0OoOoOoOo00oO0o0OO0oOoOoo0Oo0oo0OOoO0OOOOo00O0O00o0OOo00000Ooo0O0OoOoOOO0Ooo0O000oOooo0O0ooO0OOO0ooOO0oo0oooOoOO00O0oo0OooOo0ooo00ooOoOOoooOOo00() >= 0) {
            ((View) obj).setPadding(left, top, right, bottom);
        }
    }

    // XORs length values starting at offset with key and returns them as a string.
    public static String oOo0OOoo0oO00oO0oOoO00oOO0oo0ooOOOoo0o0OOoO00oOOOO0ooO00oOOoo0oOOO0O0o000oooo00OoOOooOOOOoOooo0OOooooOo0OOoo0O0oOOOOO0ooOOo00OO0000o0O000000o0O0OO0O0o(short[] data, int offset, int length, int key) {
        // A negative length makes the array allocation throw. If offset plus length runs past
        // data, indexing throws partway through, and no string is returned.
        char[] chars = new char[length];
        int index = 0;
        while (true) {
            if (!(index < length)) {
                return new String(chars);
            }
            // Each short is widened to int for the XOR and then cut to its low 16 bits, so a data
            // value of 7 with key 2 becomes char code 5.
            chars[index] = (char) (data[offset + index] ^ key);
            index++;
        }
    }

    // Parses the hex string into bytes; the XOR pass runs over an empty string and changes nothing.
    public static String O000oOoOoOO0o000O00ooOoOo0OOo0OO0OoOO0o00OoOOOOOoOOoO0oOO00oOooooO00oo00oO0000Ooo00OoO00oOo0Oooo0o0OO0ooOoO0OOOOoOO0OoO0OoOOOO0000oOOO0oO0O0oOO0OOOO00(String str) {
        int i = 0;
        String hexDigits = "";
        String key = "";
        for (int digit = 0; digit < 15; digit++) {
            // Each appended digit's position in the string matches its numeric value, so indexOf
            // below turns a hex character back into its nibble.
            hexDigits = new StringBuffer().append(hexDigits).append(Integer.toHexString(digit)).toString();
            key = new StringBuffer().append(key).append(digit ^ ((int) (Math.random() * 10.0d))).toString();
        }
        // The capacity is half the input length because every two characters produce one byte.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(str.length() / 2);
        for (int pos = 0; pos < str.length(); pos += 2) {
            // The first character of each pair becomes the high nibble, so "2c" yields (2 << 4) |
            // 12 = 44. An odd-length string throws on the missing second character.
            byteArrayOutputStream.write((hexDigits.indexOf(str.charAt(pos)) << 4) | hexDigits.indexOf(str.charAt(pos + 1)));
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String empty = "";
        while (empty.length() > 0) {
            empty = "";
            if ("".length() == 0) {
                empty = "";
            }
        }
        int length = empty.length();
        int keyLength = key.length();
        int index = 0;
        while (index < length) {
            byteArray[index] = (byte) (key.charAt(index % keyLength) ^ byteArray[index]);
            index++;
        }
        for (; i < byteArray.length; i = "".length() + 1) {
        }
        // The bytes are decoded with the platform default charset, so non-ASCII values can come
        // out differently on different systems.
        return new String(byteArray);
    }

    public static int ooOOOOoo00OoOooooO00OOoOoOO00OOOO0o000OOo00OoOOOooO00o0O0oOO0OOoooo0oOO00oO0ooooOOoo0OOOOoOOOO0ooOO00o0oOoooOO0oO00OOo0OOoo0oOo000OO0OooOOoo0OOO0ooO00() {
        // The returned value follows the imported helper's result for an empty-string argument,
        // XORed with this fixed constant.
        return 0xffe53ab0
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    public static String oooOOoOo00OoOOOOO0o0oo00oO00OO0Ooo00oOoO0oO0OOOo00o0oo0OOOOo00ooOo000ooo0Oo00OO0Oo0OooOoO00Oo0oOo00O000O00oO0Oo0o0o0ooo0O000oO0ooo0o0Oo0Ooooo000OOO000() {
        // Returns an empty string when the flag is negative and null when it is zero or more, so
        // callers must handle null.
        return RetouchStepUtils.getRetouchFlag() < 0 ? "" : null;
    }
}
