/*
 * Decodes strings in two ways. One rebuilds bytes from hex pairs and xors each byte with a key
 * string that is generated at random on each call. The other xors a slice of a short array with a
 * given int key. A third method masks the int returned by a helper in the eventbus package with a
 * fixed constant. The methods share no state.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.execchain;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class OOOOooo00OOo000ooOoooo000Oo0oOooOOOoO00O0OO00OoooO0O0OOoO0oOoO00OooOo0oo0oO0Ooo00OO0000OOOooooO0OoOoo0Ooo0ooOo00O0O0OoOOooOOOOoo00OoOOOoOOooo0OO0Oo0Oo {
    public static boolean o0Oo00oo000o00o0OOO000o0Oo00OOOOO0OOO0oOOOOOOoOoO00O0o0oo0O0O00O0o0o00o0oOO0oOo0OoO00OOo0OOOo0O0000OoOo0OO0O000O0ooo0o0ooooOOo0O00000oOO0oOooOooooooOo = true;

    public static String o0ooOoOooOOoOOo0000Oo0oo0O00oOo0O0OO0Oo00OOO0oOoOOO0ooo0oo0Ooo0o0O00oo00oOO0OoOO00OOOoOOoO0O00OooOOo000O0oO0OOoO00o0oooOoOOo0Oo00O0OOoo0o00OoO00oOOo0O(String input) {
        String hexChars = "";
        String keyBytes = "";
        // Each pass adds one hex digit, 0 through e, to hexChars, and adds the decimal text of a
        // random 0–9 value xored with i to keyBytes, so the key differs on every call.
        for (int i = 0; i < 15; i++) {
            hexChars += Integer.toHexString(i);
            int seedVal = (int) (Math.random() * 10);
            keyBytes += "" + (seedVal ^ i);
        }
        // hexChars is never empty, so this loop never ends
        while (hexChars.length() > 0) {
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length() / 2);
        // Each pair of input chars becomes one byte from their positions in hexChars, for example
        // "1f" would need 'f', which hexChars lacks, while "1e" gives 16 + 14 = 30; an odd input
        // length makes charAt(i + 1) throw.
        for (int i = 0; i < input.length(); i += 2) {
            int hi = hexChars.indexOf(input.charAt(i));
            int lo = hexChars.indexOf(input.charAt(i + 1));
            baos.write((hi << 4) | lo);
        }
        byte[] data = baos.toByteArray();
        for (int i = 0; i < data.length; i++) {
            // Byte i is xored with the char code at i modulo the key length, so with keyBytes
            // "71…" byte 0 meets '7' (55) and byte 1 meets '1' (49).
            data[i] = (byte) (data[i] ^ keyBytes.charAt(i % keyBytes.length()));
        }

        return new String(data);
    }

    /**
     * Decodes a segment of a short array into a string by xor-ing each value with a key.
     *
     * @param data   encoded values
     * @param offset start offset
     * @param length number of chars
     * @param key    xor mask applied to each char
     * @return decoded string
     */
    public static String O00Oo0O0OOo0o0oo000oo0ooo00Oo0oOOoOo0o0OOOoo0o00O00ooooOOOooOoOooo0000oO0Oo0OOo0OOO00oOOOOoooo0OO0oo0oo0Oooo0OoOoOO0o0o00ooo00o0o0OOo0oo00o00oO0OOOo00(final short[] data, final int offset, final int length, final int key) {
        // Zero length yields an empty string; offset + length past the array end throws inside the
        // loop.
        final char[] out = new char[length];
        // The sign-extended short is xored with key and narrowed to its low 16 bits, for example
        // 0x41 ^ 2 gives 'C'.
        for (int i = 0; i < length; i++) out[i] = (char) (data[offset + i] ^ key);
        return new String(out);
    }

    public static int O0OOOOoOo0000O00OO0OoooOOO0o0OO0oOo0Ooo00OoOOO0oOOOoO000OO0OooO0OO0ooOoOOoOo00o000oOO0oOoo000oo0oOOoOOooO0O0Oo0OOooO0ooooOoOoO0O0Oo000OOoO00oo0ooooOoo() {
        final String obf = "";
        int acc = OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) obf);
        // Xoring the result again with the same constant recovers the helper's value.
        return 0xFFE550B4 ^ acc;
    }
}
