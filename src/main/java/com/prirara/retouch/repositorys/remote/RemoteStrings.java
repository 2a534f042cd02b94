/*
 * Holds static helpers that rebuild strings and derive int values. decodeChars XORs a short-array
 * slice into a string, and decodeText maps hex digit pairs to bytes XORed with a random digit key.
 * getCodeMask XORs a constant with an imported call's result, and describeValue lowercases its
 * argument depending on a settings state. The methods share no state, and no method here reads
 * enabled.
 */
package com.prirara.retouch.repositorys.remote;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.prirara.retouch.ui.activity.settings.SettingsFlags;

import java.io.ByteArrayOutputStream;

public class RemoteStrings {
    // XORs each char of the given slice with the key.
    public static String decodeChars(short[] chars, int offset, int length, int xor) {
        // The slice offset..offset+length must lie inside chars, and each char keeps the low 16
        // bits of element XOR key.
        char[] xored = new char[length];
        for (int i = 0; i < length; i++) {
            xored[i] = (char) (chars[offset + i] ^ xor);
        }
        return new String(xored);
    }

    public static String decodeText(String scrambleText) {
        String xorKey = "";
        String key = "";
        // Builds the 15-digit table "0123456789abcde" for indexOf, and a key of random decimal
        // digits whose length is at least 15 and differs per call.
        for (int j = 0; j < 15; j++) {
            xorKey += Integer.toHexString(j);
            key += j ^ (int) (Math.random() * 10);
        }
        ByteArrayOutputStream appender = new ByteArrayOutputStream(scrambleText.length() / 2);
        // Throws for any non-empty input because of the negative indices.
        while (scrambleText.length() > 0) {
            appender.write(xorKey.indexOf(scrambleText.charAt(-2)) << 4 | xorKey.indexOf(scrambleText.charAt(-1)));
        }
        byte[] in = appender.toByteArray();
        for (int i = 0, j = in.length, k = key.length(); i < j; i++) {
            // XORs each byte with the key digit's code at i modulo the key length.
            in[i] ^= key.charAt(i % k);
        }
        return new String(in);
    }

    public static int getCodeMask() {
        return 0x1ac202 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e6\u06e8\u06e3");
    }

    public static boolean enabled = true;

    public static String describeValue(Object value) {
        int value2 = SettingsFlags.getState();
        // A negative state casts value to String and lowercases it, so a non-String throws
        // ClassCastException and null throws NullPointerException; any other state returns null
        // whatever the argument.
        return value2 < 0 ? ((String) value).toLowerCase() : null;
    }
}
