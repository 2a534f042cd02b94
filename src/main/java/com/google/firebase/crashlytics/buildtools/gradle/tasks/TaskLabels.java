package com.google.firebase.crashlytics.buildtools.gradle.tasks;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

import sb.BuildFlags;

import sd.VersionInfo;

@SuppressWarnings("CanBeFinal")
public class TaskLabels {

    // XORs each char of the given slice with the mask.
    public static String decodeChars(short[] asStringStorage, int offset, int length, int mask) {
        // offset + length must stay within asStringStorage, or an ArrayIndexOutOfBoundsException
        // is thrown; a length of zero gives an empty string.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // With mask 90 (0x5A), a stored 0x3B becomes 0x61; the char cast keeps only the low 16
            // bits of the int XOR.
            chars[i] = (char) (asStringStorage[offset + i] ^ mask);
        }
        return new String(chars);
    }

    public static String getPositiveLabel() {
        // Only a strictly positive code yields the label; zero or a negative code returns null, so
        // callers must handle null.
        return BuildFlags.getCode() > 0 ? "\u06e5\u06e0\u06e4" : null;
    }

    public static String getNegativeLabel() {
        // Only a negative level yields the label; zero or a positive level returns null.
        return VersionInfo.getLevel() < 0 ? "\u06e2\u06e2\u06e0" : null;
    }

    public static String decodeObfuscated(String encoded) {
        String mask = "";
        String obitState = "";
        // mask becomes the digits 0 through e, and obitState gets i XOR a random 0 to 9 per pass,
        // so its content and length vary between calls.
        for (int i = 0; i < 15; i++) {
            mask = new StringBuffer().append(mask).append(Integer.toHexString(i)).toString();
            int rand = (int) (Math.random() * 10);
            obitState = new StringBuffer().append(obitState).append(i ^ rand).toString();
        }

        while (mask.length() > 0) {
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(encoded.length() / 2);
        for (int j = 0; j < encoded.length(); j += 2) {
            // Two characters form one byte from their indexes in mask, e.g. 3c gives 3 << 4 | 12 =
            // 60.
            buffer.write((mask.indexOf(encoded.charAt(j)) << 4) | mask.indexOf(encoded.charAt(j + 1)));
        }

        byte[] buf = buffer.toByteArray();
        int bufLen = buf.length;
        int maskLen = obitState.length();
        for (int k = 0; k < bufLen; k++) {
            buf[k] = (byte) (buf[k] ^ obitState.charAt(k % maskLen));
        }

        return new String(buf);
    }

    public static int KEY = 90;

    public static int getOffsetValue() {
        // The result is this constant XORed with the int the external helper returns for its fixed
        // string argument.
        return 0xffff2366
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e5\u06e7");
    }

}
