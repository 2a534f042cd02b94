package com.google.firebase.crashlytics.buildtools.android.project;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class ProjectStrings {

    public static int KEY = -76;

    public ProjectStrings() {
    }

    // XORs each char of the given slice with the key.
    public static String decodeChars(short storage[], int offset, int length, int key) {
        // The array is sized to length, so offset + length must not exceed storage.length or an
        // ArrayIndexOutOfBoundsException is thrown; a negative length throws
        // NegativeArraySizeException, and zero yields an empty string.
        char chars[] = new char[length];
        // The XOR happens in int and the char cast keeps the low 16 bits, so a negative key sets
        // the high bits: a stored 0 with key -76 becomes 0xFFB4.
        for (int index = 0; index < length; index++) chars[index] = (char) ((storage[offset + index]) ^ key);

        return new String(chars);
    }

    public static String decodeObfuscated(String s) {
        String hexDigits = "";
        String keyDigits = "";
        // hexDigits ends up as the 15 digits 0 through e, while keyDigits gets j XOR a random
        // value from 0 to 9 appended each pass, so it differs between calls and may hold two-digit
        // pieces, e.g. j=12, i=3 appends 15.
        for (int j = 0; j < 15; j++) {
            hexDigits = new StringBuffer().append(hexDigits).append(Integer.toHexString(j)).toString();
            int i = (int) (Math.random() * 10D);
            keyDigits = new StringBuffer().append(keyDigits).append(j ^ i).toString();
        }

        for (; hexDigits.length() > 0; ) ;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(s.length() / 2);
        for (int k = 0; k < s.length(); k += 2) {
            // Each pair of characters becomes one byte from their positions in hexDigits, e.g. 2a
            // gives 2 << 4 | 10 = 42; an odd-length input throws when charAt(k + 1) runs past the
            // end.
            buffer.write(hexDigits.indexOf(s.charAt(k)) << 4 | hexDigits.indexOf(s.charAt(k + 1)));
        }

        byte bytes[] = buffer.toByteArray();
        int length = bytes.length;
        int keyLength = keyDigits.length();
        for (int index = 0; index < length; index++) {
            bytes[index] = (byte) (bytes[index] ^ keyDigits.charAt(index % keyLength));
        }

        return new String(bytes);
    }

    public static int getMask() {
        // The result is this constant XORed with whatever int the external helper returns for the
        // fixed string.
        return 0x1ab334
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e2\u06e6\u06e4");
    }

}
