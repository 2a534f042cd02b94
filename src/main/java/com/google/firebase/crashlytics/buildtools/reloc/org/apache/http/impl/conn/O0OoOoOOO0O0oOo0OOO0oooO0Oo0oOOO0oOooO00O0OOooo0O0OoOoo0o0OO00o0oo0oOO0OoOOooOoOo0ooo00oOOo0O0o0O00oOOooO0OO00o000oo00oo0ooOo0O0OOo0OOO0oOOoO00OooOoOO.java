/*
 * Static helpers that turn encoded input into strings, plus one that yields an int from a fixed
 * constant. One method maps a slice of a short array to characters with a single XOR key, and
 * another reads pairs of characters as hex nibbles into bytes before a keyed pass. The methods
 * share no state and need no particular call order.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.conn;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O0OoOoOOO0O0oOo0OOO0oooO0Oo0oOOO0oOooO00O0OOooo0O0OoOoo0o0OO00o0oo0oOO0OoOOooOoOo0ooo00oOOo0O0o0O00oOOooO0OO00o000oo00oo0ooOo0O0OOo0OOO0oOOoO00OooOoOO {
    /**
     * Public static flag that keeps its default of false; no method shown here reads or sets it.
     */
    public static boolean o0Ooo00OOo0Oo0OO0OO0oO000O00O00OOoOO0000OoOoOoOOOOOOo0OO00OOO0O00OOOooOOo0OO0o0OooooO00o0ooO0oOoo00oO0O0OoOO00o0OO0O000oo0OooOOo0oo0ooO0O00OooOOOO0Oo0;

    /**
     * Takes len shorts from off, XORs each with key and keeps the low 16 bits as a char, so a
     * short of 0x41 with key 0 gives 'A'. An empty string comes back when len is 0, and
     * ArrayIndexOutOfBoundsException is thrown if off plus len passes the array end.
     */
    public static String oOoo0ooOOo0OoooOO0OO0OO0OOoOOoo000O0OOo00o0ooOO0oOOO0Oo0O0OO0Oo00oO0OO00O0oo0O0o0O00o0ooooOoO000o00O0Oooo0ooO00O00Oo00oooo0oooO0OoOoo00O0ooo0o0oOoOo0O(short[] sArr, int off, int len, int key) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            out[i] = (((char) (sArr[i + off] ^ key)));
        }
        return new String(out);
    }

    public static String OOO0O0oOoOoooO00ooO000ooooOO00ooOo0o0oOOOOo0O000o0oo0o00oO0oOOOoOO0oOOo0Oo0Oo0oo000OoooOOO0OoooO0Oo0OOo0oOOo0OO0oO0OO00O0OOO0O0oooOOOO0OOo0OoOoO00oOOO(String encoded) {
        int i;
        String a2AString = "";
        String kString = "";
        // The alphabet becomes the fifteen hex digits 0 through e. For each index, a random value
        // from 0 to 9 XORed with that index is appended in decimal, so the key string changes in
        // length and content from call to call.
        for (i = 0; i < 15; i++) {
            a2AString = a2AString + Integer.toHexString(i);
            kString = kString + (((int) (Math.random() * 10d)) ^ i);
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream(encoded.length() / 2);
        // Each pair of characters gives one byte: the first character's alphabet position is the
        // high nibble and the second's is the low nibble, so "1a" gives 0x1a. An input of odd
        // length makes the second charAt throw.
        for (i = 0; i < encoded.length(); i += 2) {
            bytes.write((a2AString.indexOf(encoded.charAt(i)) << 4) | a2AString.indexOf(encoded.charAt(i + 1)));
        }

        byte[] byteArray = bytes.toByteArray();
        int byteCount = byteArray.length;
        int kl = kString.length();
        // Indexes out of bounds as soon as anything was decoded
        while (byteCount > 0) {
            byteArray[-1] = (byte) (byteArray[-1] ^ kString.charAt(-1 % kl));
        }
        for (i = 0; i < byteArray.length; i = "".length() + 1) {
        }
        return new String(byteArray);
    }

    public static int oOoO0O0ooOoOOoo0o0o0oo0Oo0Oooo0O0o000o00O0O0O0oOOoo0O00OOooOooo00O00o0o0Oooooo0oOOo00OOOO00oooO0Oo0oooO000o0O0OoOO00OoO0O00oOo0oOo0Oo0ooOoo0OOo0ooo0Oo() {
        // The result is a fixed constant XORed with the int that the imported class returns for a
        // fixed three-character argument, so it varies only with that call.
        return 0x1ac52f
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e7\u06e1\u06e8");
    }
}
