package com.google.firebase.firebase_core;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.prirara.retouch.repositorys.remote.RemoteStrings;

import java.io.ByteArrayOutputStream;

public class FirebaseCoreStrings {
    public static boolean enabled = true;

    public static String decodeChars(short[] chars, int offset, int length, int mask) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (mask ^ chars[offset + i]);
        }
        return new String(result);
    }

    // Hex-decodes the input; the XOR pass runs over an empty key and leaves the bytes unchanged.
    public static String decryptHexString(String hex) {
        int index = 0;
        String key1 = "";
        String key2 = "";
        for (int i = 0; i < 15; i++) {
            key1 = key1 + Integer.toHexString(i);
            key2 = key2 + (((int) (Math.random() * 10.0d)) ^ i);
        }
        ByteArrayOutputStream resultBuffer = new ByteArrayOutputStream(hex.length() / 2);
        for (int i2 = 0; i2 < hex.length(); i2 += 2) {
            resultBuffer.write((key1.indexOf(hex.charAt(i2)) << 4) | key1.indexOf(hex.charAt(i2 + 1)));
        }
        byte[] bytes = resultBuffer.toByteArray();
        String key = "";
        while (key.length() > 0) {
            key = "";
            if ("".length() == 0) {
                key = "";
            }
        }
        for (int i3 = 0; i3 < key.length(); i3++) {
            bytes[i3] = (byte) (key2.charAt(i3 % key2.length()) ^ bytes[i3]);
        }
        for (; index < bytes.length; index = "".length() + 1) {
        }
        return new String(bytes);
    }

    public static String emptyStringOrNull() {
        return RemoteStrings.getStatusCode() >= 0 ? "" : null;
    }

    public static int computeSeedValue() {
        return 0xffe53d9c
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
