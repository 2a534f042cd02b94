/*
 * Holds static helpers that decode or pick strings and derive an int, with no shared state and no
 * call order. A short-array slice is XOR-ed with a key to form characters. Two methods return an
 * empty string or null according to the sign of a status value from another class. A hex string is
 * parsed into bytes that are XOR-ed with a key built from random digits. Another int is formed by
 * XOR-ing a constant with a static call's result for an empty string.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.params;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.output.O0000OooO0o0000o0OOO0OO0OoOooO0OO0o0oooooOoo00OO00OO0OO0oo0o0ooooO0ooOo0oOoo0OOO0oO0OO0OoOoOO0O0O0oOOoOo0o00oOOO0o0oo0000O00ooOO00OO0O0OOoOoOoOoOo0O0o;
import com.prirara.retouch.bean.privacy.PrivacyBeans;

import java.io.ByteArrayOutputStream;

public class O0o00Oo00O0Oo0o0oOoOoo0o0o00OOoOO0oo0o0O00OoOoo000OO00OoOO0OoOOo0000o0oO0o0oo0OooOoo0oOo0OO00oOoo0oOOo00oOOO00OOoooO0OOO00O00o0OoO0OO0oOOOoO0ooo0oOooO {
    /**
     * Public and non-final; no method in this class reads it.
     */
    public static boolean oo0OOoOoo0Oo0OoO00OoOOoOOo00oOOoOOOo000oOOoOooOoO0Ooo0OOoOo0O0OOO00oOooo0ooOOo0O0O0O0oOo00oO0o0OO0o0oOOoO0o0OOoO00OO00OOoO00OO0o0o0OO0O0o00o0000Ooo0OO = true;

    // XORs each short in the given range with key
    public static String o0OOOOoo0oO00oo00oOO0o0o0o0oOooOOO0O00Ooooo0OoO0o0OOoo0Oooo0oOO0oO000OOO00O0oO0oOo0oOO00oOoo00OOOOO0o00O0oo0O0O00o0o00ooO0OOO0OOoooOOO0oo00OOo0oOo0oOO(short[] encoded,
            int offset, int length, int key) {
        // Builds length chars from encoded[offset] onward, each being the low 16 bits of the
        // element XOR key. An out-of-range slice throws ArrayIndexOutOfBoundsException.
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(out);
    }

    public static String O0OoOO0O00O0o0Ooo00OOO00OOOOoOoOoOOOo0oO0oOoOoO0ooOooOo00oooOooOO0oOOo0OooooOOo0o0Oooo0O0OoOoOoOO0o0OoO0OOOo0oO00Oo0OoOOO0o00O0oooOOoOO0O0ooo0O000OO0O() {
        // Returns "" only when the called method's result is strictly negative; zero or a positive
        // value gives null.
        return O0000OooO0o0000o0OOO0OO0OoOooO0OO0o0oooooOoo00OO00OO0OO0oo0o0ooooO0ooOo0oOoo0OOO0oO0OO0OoOoOO0O0O0oOOoOo0o00oOOO0o0oo0000O00ooOO00OO0O0OOoOoOoOoOo0O0o.o0oO0OO0oOOo000o0OO000oO0Oo00oooOOooooo0O0O0oo0oO00o00000O00OoO000o0o0o0o00oo00oo00O0OoOOOO0ooo0o0oooOo0O00O0o0ooOOoO0Oo0000o0OooooOOOO00oOooO0oOOo0Oo()
                < 0 ? "" : null;
    }

    public static String OOO000Oo00000OO0O0oOOOO0O000OO0OO0OO0o000OOOO00o0o0OOOoOo0o0Oo0oO0Oooo0oO00OoOOOO0oOOOo0000OO00oo0OOO00000OOOo0oOo0O0o0O0O00oo0O0oOO0OO0o0oOoo00Oo0O0o() {
        // Zero counts as non-negative, so a status of 0 yields "" and only a negative status
        // yields null.
        return PrivacyBeans.getStatus() >= 0 ? "" : null;
    }

    public static String OOOoo0OO0oooooOo0O0O0O00o0O0oOOoo0ooooo0oOOOooOoOooOOOOOO0oOOoooOO0OOO0O0000Ooo0O0oOOoO0oooo0OOOo00o00OoOOOo00OoOO0oOO0000O0ooO00OoOo00OOOo0OoOO0OoOoo(String hexData) {
        int index = 0;
        String alphabet = "";
        String keyStr = "";
        for (int i = 0; i < 15; i++) {
            alphabet = new StringBuffer().append(alphabet).append(Integer.toHexString(i)).toString();
            keyStr = new StringBuffer().append(keyStr).append(i ^ ((int) (Math.random() * 10.0d))).toString();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(hexData.length() / 2);
        while (hexData.length() > 0) {
            bos.write((alphabet.indexOf(hexData.charAt(-2)) << 4) | alphabet.indexOf(hexData.charAt(-1)));
        }
        byte[] data = bos.toByteArray();
        int idx = data.length;
        int keyLen = keyStr.length();
        // The key repeats cyclically over the data: with keyLen 20, byte 21 uses key char 21 % 20
        // = 1. Each char is a decimal digit, and its UTF-16 value is what gets XOR-ed into the
        // byte.
        for (; index < idx; index++) {
            data[index] ^= keyStr.charAt(index % keyLen);
        }
        return new String(data);
    }

    public static int o0OOO0oOOo000oO0Oo000o00oOO000O0o0oO00o0O0OO0OOoO0OO00oOoo0o0o0oOO00oo0oO00O00O000o000oO00o0OoOO0OO0ooOoOo000oo0oOO0oOOOO0o0OOOO0o00oOO0O00OOOo0o0o00O() {
        // XOR with the fixed constant is reversible, so the caller's int can be recovered from the
        // result.
        return 0x1abe93
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
