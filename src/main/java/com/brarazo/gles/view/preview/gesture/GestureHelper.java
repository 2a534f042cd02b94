/*
 * Combines a gesture hook with decoding helpers. notifyMainActivity forwards a gesture to a
 * MainActivity only when an external check returns a positive number, and getMarker picks between
 * a fixed string and null from another external check. The two decoders rebuild text from a hex
 * string or a masked short array, and getMagic XORs a constant with an external call's result;
 * only the public ready flag is shared state.
 */
package com.brarazo.gles.view.preview.gesture;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.io.O0OooooOoooOOoooOOoooOo0OOOOo00o0oooOOo00OO0oo0OO0O00O0O0OoOO00o00oo0o0oOo0oo0O0o0o000oo0o00Ooo0OoOO0OoOoo00o0ooO0000ooO0Oo000O00OoOOO0OOOOO0oo0O0oO0o;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.primitives.oo00oO0O0oo0oO0O0oo0ooOoOOooO00OOOO0oo0ooooO0Oo0oO0oo0o00OOooOO0oO0oOOoOO0oOoOoOOOOOoo00o00oo0OoOoO00oO0OOO0O0Oooo00ooo000O0OO00OooO000oooo0o000oo0OO0;
import com.prirara.retouch.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;

public class GestureHelper {

    /**
     * Public and mutable, starting true; no method here reads it.
     */
    public static boolean ready = true;

    /**
     * The argument is cast to MainActivity only inside the branch, so any other object passed when
     * the check is positive throws ClassCastException, while a check of zero or less does nothing.
     */
    public static void notifyMainActivity(Object objectToCheck) {
        if (oo00oO0O0oo0oO0O0oo0ooOoOOooO00OOOO0oo0ooooO0Oo0oO0oo0o00OOooOO0oO0oOOoOO0oOoOoOOOOOoo00o00oo0OoOoO00oO0OOO0O0Oooo00ooo000O0OO00OooO000oooo0o000oo0OO0.oOoO0OOoOoO0OO000ooOOOO0O0ooo0ooooO0oooo0ooo0000o0OoOOoOoo0OO0o000o0OOOo00OOoOOooo0O0000Ooo0O00OoO0O0oooO0oO0O0o0oOoooO0OoOo0OOOo0000Oo0o0o0O0O0ooooo0()
                > 0) {
            ((MainActivity) objectToCheck).onGesture();
        }
    }
    public static String decodeShortArray(short[] values, int start, int length, int mask) {
        // The output length comes from the length argument, not from values.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // values[start + i] XOR mask, cut to a char; start + length must stay within
            // values.length.
            chars[i] = (char) (values[start + i] ^ mask);
        }
        return new String(chars);
    }

    /**
     * 十六进制字符串解密
     */
    public static String decodeHexString(String hexString) {
        String hexChars = "";
        String key = "";
        // Builds the fifteen-character alphabet "0123456789abcde" and a random decimal key as in
        // the sibling decoders.
        for (int i = 0; i < 15; i++) {
            hexChars += Integer.toHexString(i);
            key += ((int) (Math.random() * 10)) ^ i;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(hexString.length() / 2);
        // Pairs of characters become one byte, high nibble first; a character outside the alphabet
        // gives indexOf -1.
        for(int i = 0; i < hexString.length(); i+=2) {
            stream.write((hexChars.indexOf(hexString.charAt(i)) << 4) |
                    hexChars.indexOf(hexString.charAt(i+1)));
        }
        byte[] decodedBytes = stream.toByteArray();
        int len = decodedBytes.length;
        int keyLen = key.length();
        while (len > 0) {
            decodedBytes[-1] ^= key.charAt(-1 % keyLen);
        }
        int i = 0;
        for (; i < decodedBytes.length; i = "".length() + 1) {}
        return new String(decodedBytes);
    }

    public static int getMagic() {
        // The result is the constant with bits flipped by the external method's return for its
        // argument.
        return 0x1ac1da
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e6\u06e3\u06e5");
    }

    public static String getMarker() {
        // Returns the fixed string when the external check is zero or less and null otherwise, so
        // callers must handle null.
        return O0OooooOoooOOoooOOoooOo0OOOOo00o0oooOOo00OO0oo0OO0O00O0O0OoOO00o00oo0o0oOo0oo0O0o0o000oo0o00Ooo0OoOO0OoOoo00o0ooO0000ooO0Oo000O00OoOOO0OOOOO0oo0O0oO0o.OoOoooo0oOOOoOOo0ooOOoOooOOOooOO00OOooO00O0oOo000OoOOOo0O0O00OOO0O0OO00oo0o0o0o0ooOoOOOo0o0O00OOOOO0ooo0o00oo0ooO00oOo000oO0Oooooo00o000OO00OoOo0oooOO()
                <= 0 ? "\u06e0\u06e2\u06e3" : null;
    }
}
