/*
 * Holds static helpers along the same lines as its package neighbours. A short-array slice is
 * XOR-ed with a key to form characters. A sign test on another class's static result chooses
 * between an empty string and null. A constant is XOR-ed with a static call's result. A hex string
 * is parsed into bytes, alongside a key string built from random digits. No state is shared
 * between the methods, and no method reads the boolean field.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.params;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.execchain.OOOoO0O0ooOOooOoOO00ooOOooO0O0OoO00oO00ooO0oo0OO0ooooooo0000OOo000Ooo0o0o0oOo0Ooo0O0OoOOo00000OOOo0OoO00o000OoOO00O0ooO0OO0oo00000OoO0o0OoOOOo0oOo0Oo0;

import java.io.ByteArrayOutputStream;

public class OoOo000OoOoOOoooo0000oO0O0OOoOO00O0Oo00oO00ooo0O00o0oo0OO00oOO0o000o0ooOo00O0oOO0O0OOOo00o00oOOo00OOoO00oOOoOO0oO00O00O0oO0OOO00o000o0oO0oO0Ooo0oO0Ooo {
    /**
     * Public and non-final, so it can be changed from outside the class.
     */
    public static boolean O000oO0Oo0OoOoOoOOo0o00oo00ooOoo0o0OOO0o00oOo0O0oo0oo00OOooo0Oo00ooOoo00oOOoooooOOO0o00OO0OO00OOo0OooO00OOo00OOoOoOO0oOoOO0o0Oo0O0OO0oOoOOoOOOOoooo0oO = true;

    // XORs each short in the given range with key
    public static String o0o0O00OOo00oOOo0ooOOoO0o00000000oOO0oOOo00oooO000O00o0oO0O0o0ooOOoO00ooo00oooOo0O0O00o0oooo000o0O0o0O0o0oOoo0OO00OOOoooOOO0OO0OooOoo0o0O0oOOOO00OOoOo(short[] encoded,
            int offset, int length, int key) {
        // Each output char is (char) (encoded[offset + i] ^ key); the slice must fit inside the
        // array.
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(out);
    }

    public static String O0O00O00oo000O00O00O00oOO000oo0o00O0OOOooO0OooOOo00oOOOoOoooOOoOoooo0O0o00o0oOo0oOoo00O0OoO0oO0OO0OoO000O0oOo0O0O0OOO0O0oOO0o00o00O0oOo00OOO0OoooO000o() {
        // Unlike the strict test in the sibling class, a result of exactly 0 also yields ""; only
        // positive values give null.
        return OOOoO0O0ooOOooOoOO00ooOOooO0O0OoO00oO00ooO0oo0OO0ooooooo0000OOo000Ooo0o0o0oOo0Ooo0O0OoOOo00000OOOo0OoO00o000OoOO00O0ooO0OO0oo00000OoO0o0OoOOOo0oOo0Oo0.oOooOOO00oo0OoOOO0o00OO000Oo0O0OoO00000Oo0OoOO00O00O00Oo0O000OoOo00O000OO0O0oOoo0oO00O0ooO0oo0o0OOo0oo0oOo0O0o0OO00o0oOOO0Oo0oO0oO00OoO0O0OO0oOoO0OOo0()
                <= 0 ? "" : null;
    }

    public static int Ooo0o0OOOOO00OoOoo0Oo0O00OOOoo0oo0OoOoOooOOoO0OO00o0Oo0ooo0Oo00000oOOOoO0o0oOOOo00O0o0Ooooo00O000oo0OOOO00oOOOO0oO00Oo0ooOOoo0oO0000o0oO000OOo00O0oo00() {
        // The returned value is the called method's result with the bits of the constant flipped.
        return 0xffe54507
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    public static String OooOO0o0oo0O00Oooo000o0000Oo0Oo0OOoO0Oo0O0OOo0o0oOOo00OOoo0O0oO0o0oo0OoO0Oo0ooooO00oO0Oo0o0O0o00OO00O0o00Ooo0o0oO0OooO00oooO00Oo0oOooOO0O0o000O00OOooo(String hexData) {
        int index = 0;
        String alphabet = "";
        String keyStr = "";
        // The alphabet ends at 'e' after 15 passes. The key text comes from Math.random, so it
        // differs on each call.
        for (int i = 0; i < 15; i++) {
            alphabet = new StringBuffer().append(alphabet).append(Integer.toHexString(i)).toString();
            keyStr = new StringBuffer().append(keyStr).append(i ^ ((int) (Math.random() * 10.0d))).toString();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(hexData.length() / 2);
        // Reads two characters per byte, so the input must have even length; "0e" gives (0 << 4) |
        // 14 = 14.
        for (int i2 = 0; i2 < hexData.length(); i2 += 2) {
            bos.write((alphabet.indexOf(hexData.charAt(i2)) << 4) | alphabet.indexOf(hexData.charAt(i2 + 1)));
        }
        byte[] data = bos.toByteArray();
        String str = "";
        while (str.length() > 0) {
            str = "";
            if ("".length() == 0) {
                str = "";
            }
        }
        int idx = str.length();
        int keyLen = keyStr.length();
        for (int i3 = 0; i3 < idx; i3++) {
            data[i3] ^= keyStr.charAt(i3 % keyLen);
        }
        for (; index < data.length; index = "".length() + 1) {}
        // The default platform charset decides how bytes above 0x7F are decoded.
        return new String(data);
    }
}
