/*
 * Helpers with the same shape as their sibling class: a keyed short-to-char conversion, a hex-pair
 * decoder with a cycling XOR key, and an int taken from a constant and an outside call. The
 * methods keep no shared state.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.conn;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O0o0ooo00ooO0OOO0OoooOOoO0o0oo0oO0O00oo00oo0o0O0O00OOoooOoooo00Oo0OOoOoooO0O0ooOooo0Oo0o0oOOOoOo0Ooo00O00OOOOo00oooo00OO0o0O0oOO0O0Ooo000OooO00Oooo00O {
    /**
     * Public static flag at its default of false, not read or written by the methods below.
     */
    public static boolean OOoO0O00O0oOo00o0OooOOOooOOo00Oo00ooo000OOOo00oOOOO0O00o00O0OOooOOOOOOooOO0ooo0OO0o0OO00Oooo0ooo0oo00oo0oo000oO0OO0OOO0oooO0o00ooOooo00oO0OooOooO0oOo0;

    /**
     * Each of the len shorts starting at off is XORed with key and cast to char. For example, 0x61
     * with key 0x20 gives 'A'. Indexes past the array end throw.
     */
    public static String OOO0o000O0oO0oOoOo0ooO0O0oOo000Ooo0oOO00OoooOo0ooO0ooOooOoo0ooOOooO00OOOOO0oOOOoooOOoOOoOO0OO00O000o0OOoO0o00000oO0ooo0oO0o00O00OOooo0OoOo0OO0ooO0ooOO(short[] sArr, int off, int len, int key) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            out[i] = (((char) (sArr[i + off] ^ key)));
        }
        return new String(out);
    }

    public static String OoO0o00oOoo0ooooo0o0oooO0ooOooO0oO0O0o00oo0O0oOOOOOo00Oo00Oo00O0ooOO0OoooOOOO0oo00OoooooO0oOOooo0O0o0Oo00OO000O0ooo0OO0oo00Oo0oOoooo0O0O0o0oOo0o00000o(String encoded) {
        int i;
        String a2AString = "";
        String kString = "";
        // The key digits come from Math.random, so two calls on the same input can build different
        // keys.
        for (i = 0; i < 15; i++) {
            a2AString = a2AString + Integer.toHexString(i);
            kString = kString + (((int) (Math.random() * 10d)) ^ i);
        }
        // Never exits: the hex alphabet is never empty
        while (a2AString.length() > 0) {
        }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(encoded.length() / 2);
            // Two input characters make one byte, high nibble first, each looked up by its
            // position in the fifteen-character alphabet.
            for (i = 0; i < encoded.length(); i += 2) {
                bytes.write((a2AString.indexOf(encoded.charAt(i)) << 4) | a2AString.indexOf(encoded.charAt(i + 1)));
            }
            byte[] byteArray = bytes.toByteArray();
            int byteCount = byteArray.length;
            int kl = kString.length();
            // The key is cycled with i % kl. With a key 17 characters long, byte 17 reuses key
            // character 0; each byte is XORed with that character's code.
            for (i = 0; i < byteCount; i++) {
                byteArray[i] = (byte) (byteArray[i] ^ kString.charAt(i % kl));
            }
        return new String(byteArray);
    }

    public static int oO0O0Ooo0ooo000000oOO0oOo0OoO0OoOoo0O0oOO0ooOoO0O00OO0oo0OOOoOoooO0O00000OoOo0O0ooOOo00o00Oo00oOoo000OO0000OOOOOoOO000ooOOo0ooOo00OOoO0o000oOoooOOOooO() {
        // A fixed constant is XORed with the imported class's result for a fixed three-character
        // argument.
        return 0x1ab72c
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e3\u06e7\u06e5");
    }
}
