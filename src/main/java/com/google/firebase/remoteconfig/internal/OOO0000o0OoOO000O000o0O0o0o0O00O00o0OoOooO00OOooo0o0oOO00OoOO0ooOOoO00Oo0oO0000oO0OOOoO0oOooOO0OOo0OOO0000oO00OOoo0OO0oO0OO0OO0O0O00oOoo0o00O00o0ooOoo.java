/*
 * Supplies independent static helpers with no shared state and no required call order. One builds
 * text by XORing a slice of a short array with a mask. Another turns a hex string into bytes and
 * XORs them with a key of random digits. The rest return, or act on, results of calls into other
 * classes.
 */
package com.google.firebase.remoteconfig.internal;

import android.text.method.MovementMethod;
import android.widget.TextView;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.exception.o000O00o0O000OoOo0OoO0OoO0Oo0o0O0O0OOooo0Oooo0o0o0OOoooO0oOOooOoOo0OOOOOOo000o0o0OoOooOo000OO00OoooooO0o0000oOo0O00Oo0o0O000o0oOo0OO0OOO00o00oOO00o0o0;
import com.google.firebase.installations.OOoOOOOOO0oOoo0oO0o0o0OOoOO0O0OOoooO0O0oo0O000oooOo0o00OoO00OOO0000Oo0oo0oO0oOo0000ooOOO0ooOooo000OO00oo0oOO0OoooO0oOo0OOoo0O0oOO0oO0Ooo00oo0o0OOooOO0;

import java.io.ByteArrayOutputStream;

public class OOO0000o0OoOO000O000o0O0o0o0O00O00o0OoOooO00OOooo0o0oOO00OoOO0ooOOoO00Oo0oO0000oO0OOOoO0oOooOO0OOo0OOO0000oO00OOoo0OO0oO0OO0OO0O0O00oOoo0o00O00o0ooOoo {
    public static boolean oooooOO000OoO0000Ooo0oo00000OOoooOoOO0ooO0ooOoooOooOO0Ooo000OooOOoO0oOoO0ooo0OooOooOo0o00O0oooOO000OOo00o0O00Oo0oO0o000oo0oooo0oooO0ooOooo0oo00OO0oO0O = true;

    // XORs a slice of the array with the mask and returns it as text.
    public static String OooO0oOOOO00o0OOOoooOoO000OOOoOoOoO0Ooo000OO0oO0O0ooOOOO0OOo0oo0oO0oO00ooOOo0o0Oo0o0oo0OOoOO0o00OoOOOOO0oO00oo00oOooOoooOOoo00OOoOoO0OooOoo00OOOo00000(short[] shorts, int beginIndex, int length, int mask) {
        // The caller must keep beginIndex + length within the array, or the read throws
        // ArrayIndexOutOfBoundsException; a length of zero gives an empty string.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The short is widened to int before the XOR, and the char cast keeps only the low 16
            // bits, so mask bits above bit 15 have no effect; for example 0x48 ^ 0x20 gives 0x68,
            // the letter h.
            chars[i] = (char) (shorts[beginIndex + i] ^ mask);
        }
        return new String(chars);
    }

    public static String Oo0o00o0OoOOOoO0OOooOOOOoooO0O00oOoO0O0O00Ooo0OOO0o0o00OooO0oOO000o00OOO00OOo0oo00OO0ooo00o0o0o0O0OoOOOo0o00O0o0ooO0OO0O000OOOo000O0Oo000oo0o0000OO000() {
        // Yields the fixed three-character string only when the outside call returns a negative
        // number, and null for zero or a positive number.
        return o000O00o0O000OoOo0OoO0OoO0Oo0o0O0O0OOooo0Oooo0o0o0OOoooO0oOOooOoOo0OOOOOOo000o0o0OoOooOo000OO00OoooooO0o0000oOo0O00Oo0o0O000o0oOo0OO0OOO00o00oOO00o0o0.oO0o0OO0oo0O00O0Oo0OOOoo0OooooOoOOoOoo00oOO0o0oooOOOoO000Ooo0o0ooO0OOoOoooOoOO0OOOo00oo0O000OO0oO0OOOOOO00oooOo0o00oO0OoO0o0oooOoooooo0OoOoO0o000OOOO0()
                < 0 ? "\u06e0\u06e4\u06df" : null;
    }

    public static void OoOo000OO0oO00o0O0OO00oo0Oo0O0Oo0OOOoOOo0oOoOO0Ooo0OoooOo000oooO0ooO0oooOO00oo0OO0000OOo0OOOOO0Ooo0oOooO0oOOOo00O000O0oOoo0Ooo0O00o0000OooooOooOo0OoOO(Object view, Object movementMethod) {
        // The casts run only when the outside call returns a positive number, so a wrong argument
        // type throws ClassCastException only then; otherwise nothing happens.
        if (OOoOOOOOO0oOoo0oO0o0o0OOoOO0O0OOoooO0O0oo0O000oooOo0o00OoO00OOO0000Oo0oo0oO0oOo0000ooOOO0ooOooo000OO00oo0oOO0OoooO0oOo0OOoo0O0oOO0oO0Ooo00oo0o0OOooOO0.oO0oOOoOO0ooo00oooOo0o0OO0Oo0oOOo0ooo0O0ooo0o0oooOOoooo00OOO0O00ooO0O0000o0OooOoOOOOOo0oo0000O00oo00oO0OooO0o00o00O00O0OOOO0O0000OOO0ooO0O0o0OoOoOOOoO()
                > 0) {
            ((TextView) view).setMovementMethod((MovementMethod) movementMethod);
        }
    }

    public static int oO0OoOo00OO0O0oOooO0oooOo000oOOOOoO00ooOO0O0oo0OO000OOO00ooOoOO0o0oo0000oOooO0ooOOOOO0OooOOoooOO0O00ooooo00oO0ooo0oOoOoooO0oO0oo0O0o0OoOoo0o0oOoOOOOOo() {
        // A return of 0 from the outside call leaves the constant unchanged.
        return 0x1ac27e
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e6\u06e6\u06e4");
    }

    // Hex-decodes the input and XORs the bytes with a randomly built key.
    public static String oOo000OOO0oOo00OOoOoo000oO00o0oOOoO0Oooooo0OO0OooO0O0O0O0Oo0000OoOoOO0o00oo00O00Oooo0O0OooO0O0o000OoOo00o0oOoOoOoooO00O0O0oo0OO0O0000oOO00OO0Ooo00O000(String string) {
        int index = 0;
        String hexDigits = "";
        String key = hexDigits;
        // After fifteen passes hexDigits is "0123456789abcde", and each key step appends i XOR a
        // random 0 to 9 in decimal, so the key is 15 to 30 ASCII digits and differs between calls.
        for (int i = 0; i < 15; i++) {
            hexDigits = hexDigits + Integer.toHexString(i);
            key = key + (i ^ (int) (Math.random() * (double) 10));
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(string.length() / 2);
        for (int j = 0; j < string.length(); j += 2) {
            // Each pair of characters makes one byte, high nibble first: "4a" gives 4 << 4 | 10 =
            // 0x4a; an odd-length input throws StringIndexOutOfBoundsException on the second read.
            stream.write((hexDigits.indexOf(string.charAt(j)) << 4) | hexDigits.indexOf(string.charAt(j + 1)));
        }
        byte[] bytes = stream.toByteArray();
        int length = bytes.length;
        int keyLength = key.length();
        for (int i = 0; i < length; ++i) {
            // The key repeats every keyLength bytes, so with a 17-character key byte 17 is XORed
            // with key character 0 again.
            bytes[i] ^= key.charAt(i % keyLength);
        }
        for (; index < bytes.length; index = "".length() + 1) {
        }
        return new String(bytes);
    }
}
