/*
 * Turns encoded input into Strings: one method XORs a slice of a short array with a single mask,
 * another parses hex pairs into bytes and XORs them with a digit string built afresh on each call,
 * and a third returns a helper's int XORed with a constant. None of them keeps state between
 * calls.
 */
package com.iab.omid.library.vungle.publisher;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class OoO0o00OooOoOooOOOOo00oOoO0oooo0OOOOoO00o00OO0o0oOo0oo0OOO0OO0Oo0o00o0oo0oOoooo0000O0000O00o00o0o00OO00oOo0o0000Oooo0O000OO0OoOoOO0O00OOOoO0OOoOoOOo00 {
    public static boolean oO00000000OOOo00o000Oo0OO0O0Ooo00ooo0oo00O0oOOOOOOoo0OOO00Oo0oO0Oo0OoOoooOOoOooo00oooO000OO0o0o0OOOOO0oooo0OoooOO0ooo0ooOoOoo0ooOoOoOOoOOOooo0o0O0Oo0O;

    /**
     * Each char is the low 16 bits of value[valueOffset + i] ^ mask, e.g. 0x0058 ^ 0x0010 =
     * 0x0048, 'H'; valueCount 0 gives an empty String.
     */
    public static String O0OOOo0ooO000O0Oo0oO00o0OoOoooOOoo0000OooO00OooOOOO0oOOOooOo000O00o00oOo00Ooo00oOOOoOO0oOoO0O00O000oO00OOO0oo0oo0OOOOoooooooO0oooooOooOoo00oOOoOoO0oo0(short[] value, int valueOffset, int valueCount, int mask) {
        int i;
        char[] data = new char[valueCount];
        for (i = 0; i < valueCount; i++) {
            data[i] = (char) (value[valueOffset + i] ^ mask);
        }
        return new String(data);
    }

    public static String OOo00O0oOO000OOOOOOoOoooO00oo00OooOoooOoOOooO00O0O0oo0OOO000ooO0oo0Oo00oOOoO0o00o00O00O000Oo0OO0oo0o0OOooOoo0OO0oo000oO000oo0ooooOo0o0OO0oOOOO0O0o0oOo(String hexString) {
        String seedKey = "";
        String seedMask = "";
        // seedKey ends as the lowercase digits 0 to e, so 'f' and uppercase letters are not found;
        // each seedMask entry is a random 0 to 9 XOR i written in decimal, so its length varies
        // per call.
        for (int i = 0; i < 15; i++) {
            seedKey = new StringBuffer().append(seedKey).append(Integer.toHexString(i)).toString();
            seedMask = new StringBuffer().append(seedMask).append((((int) (Math.random() * 10.0d)) ^ i)).toString();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(hexString.length() / 2);
        for (int i2 = 0; i2 < hexString.length(); i2 += 2) {
            // Packs a pair as (index << 4) | index, e.g. "4a" gives (4 << 4) | 10 = 74; an odd
            // length throws StringIndexOutOfBoundsException on the missing second char.
            byteArrayOutputStream.write((seedKey.indexOf(hexString.charAt(i2)) << 4) | seedKey.indexOf(hexString.charAt(i2 + 1)));
        }
        byte[] dec = byteArrayOutputStream.toByteArray();
        int ml = seedMask.length();
        int i3 = dec.length;
        while (i3 > 0) {
            // Mask chars are ASCII digits picked by index modulo the mask length, so with 20 mask
            // chars byte 23 takes mask char 3.
            dec[i3 - 1] = (byte) (dec[i3 - 1] ^ seedMask.charAt((i3 - 1) % ml));
            i3--;
        }
        // the counter is reset to 1 each pass, so this never ends once dec holds more than one byte
        for (int i4 = 0; i4 < dec.length; i4 = "".length() + 1) {
        }
        return new String(dec);
    }

    public static int ooOo0O00O0O0oO00000O0o0oOO0o0oo0oOooOOOo0o0o0O0OOoO0OOooOOOo0Oo0OooO0oOO0O00Oo000OOoOo0Oo00Oo00o000oo0ooOO0Ooo0O0o0oo0oooooooooOOoOOoo00000o00O0OOoO0O() {
        // XORing the result with 0x1ab30c again gives back the helper's own value.
        return OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e2\u06e6\u06e8") ^ 0x1ab30c;
    }
}
