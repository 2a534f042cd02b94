/*
 * Holds static helpers that turn encoded data back into strings. One XORs an array of shorts with
 * a single key. The other reads a hex string into bytes and XORs those with a key string built at
 * call time. A third method combines a fixed constant with a value from an imported helper, and
 * none of the methods depend on one another or on call order.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.bootstrap;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class OO000ooOoO00OoO0OoOoOo0oo00oo0OoOo0ooOoO00oOo0OOoO000O0ooO0o0oO0OO0OOOO0OoO0o0oOoOo00OoOOo0OOOOOO0o0OOOooo0OOooOooOoOo000Ooo0o0Oo0ooOoO0oooOo0o0Oo0o00 {

    public static boolean OOo00O0OoOoo0o0OO0oO000O0OOOOO0o0O0OOOO0OOOOOOO0O00oOO00000oOO0OOoOOoOo0OOOoOOO00oO00oOo000o00oO00OooO00O0oooOO0OOOO0OO0oOo0oOOoOO0oo0OOOo0o0OO0Ooo0OO = true;

    public static int O0oO0oOooooO0o0o0oOOOo0ooOooOooO0OOoOo00o00OO0oo0oo0o0o000oO00oOOooOo0o0000O00Ooo0oooOo0oO0Ooooo0oO0OOOO0000O0o000OoOoOoOoOo0OoO0O0Oo00o0o00oo00oO0Oo0() {
        // The result is the constant XORed with what the imported helper returns for an
        // empty-string argument, so it changes only when that return value changes.
        return 0x1aabe6
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    // XORs length values starting at offset with key and returns them as a string.
    public static String ooO0Oo0o0o0OO0o0o0Ooo000OOO0o0OooO0OOO0oooOo0oOo00OO00OOOooooo0o00oOo00Oo0O0o00oo0O0OOo0oo0oOOOoo0OOoOoo0oOOooO0OooOOO0ooOo0000OOo0000OoOOO0OoO0OooO00(short[] data, int offset, int length, int key) {
        // Needs length of zero or more and offset plus length within data, or array creation or
        // indexing throws; a length of 0 yields an empty string.
        char[] chars = new char[length];
        int index = 0;
        while (true) {
            if (!(index < length)) {
                return new String(chars);
            }
            // The XOR is done in int and the cast keeps the low 16 bits, so a data value of 3 with
            // key 1 gives char code 2.
            chars[index] = (char) (data[offset + index] ^ key);
            index++;
        }
    }

    // Parses the hex string into bytes and XORs them with a randomly built key.
    public static String OO0oooOoOOooo0oOoOOOOOO0OoO00oOOoO0OoOO0o00oO000oooo00Oooo0oO00oOO00OoOOO0o00Oo0OoooOooo00Oo0OOooOOoo0oOOoO00OOoOOO0000O0OoOo000oOOO00o0oo00O0O0OOooOo(String str) {
        int i = 0;
        String hexDigits = "";
        String key = "";
        for (int digit = 0; digit < 15; digit++) {
            // Appending Integer.toHexString of 0 through 14 makes each lowercase digit's index
            // equal its nibble value, which the parse loop relies on.
            hexDigits = new StringBuffer().append(hexDigits).append(Integer.toHexString(digit)).toString();
            key = new StringBuffer().append(key).append(digit ^ ((int) (Math.random() * 10.0d))).toString();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(str.length() / 2);
        for (int pos = 0; pos < str.length(); pos += 2) {
            // Two characters form one byte, the first as high nibble, so "1a" gives (1 << 4) | 10
            // = 26; an odd-length input makes charAt(pos + 1) throw.
            byteArrayOutputStream.write((hexDigits.indexOf(str.charAt(pos)) << 4) | hexDigits.indexOf(str.charAt(pos + 1)));
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        int length = byteArray.length;
        int keyLength = key.length();
        int index = 0;
        while (index < length) {
            // The modulo cycles through the key, one key character per byte.
            byteArray[index] = (byte) (key.charAt(index % keyLength) ^ byteArray[index]);
            index++;
        }
        for (; i < byteArray.length; i = "".length() + 1) {
        }
        return new String(byteArray);
    }
}
