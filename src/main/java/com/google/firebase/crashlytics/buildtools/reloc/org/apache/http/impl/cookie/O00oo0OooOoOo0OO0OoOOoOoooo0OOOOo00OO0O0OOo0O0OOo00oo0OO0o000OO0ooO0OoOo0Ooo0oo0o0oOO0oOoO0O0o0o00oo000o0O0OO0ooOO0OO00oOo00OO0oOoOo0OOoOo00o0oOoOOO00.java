package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.cookie;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O00oo0OooOoOo0OO0OoOOoOoooo0OOOOo00OO0O0OOo0O0OOo00oo0OO0o000OO0ooO0OoOo0Ooo0oo0o0oOO0oOoO0O0o0o00oo000o0O0OO0ooOO0OO00oOo00OO0oOoOo0OOoOo00o0oOoOOO00 {
    public static boolean oOOOOooOOo00O0O0OoooOo00O0oOoO00OoOO00Oo00O0Ooo0oOo0oO00OoO0oo0oOOoOO00oOOoOO0oO0000OoOooooOoOooO0O0OOOoO00OOo000oO0oooO0oO0oOoOooO0oooOo0o0OOo0O0oOOo = true;

    /**
     * Decodes a segment of a short array into a string by xor-ing each value with a key.
     *
     * @param data   encoded values
     * @param offset start offset
     * @param length number of chars
     * @param key    xor mask applied to each char
     * @return decoded string
     */
    public static String o0000OO00OooOOO0OOO0OOoOO0oO0OoOo0ooOOo00ooOO0OOoOo0OO0Oo0OOoOo0000oOOO0ooooo0OOoOooOoO0o00O0OooooO0oo0000o000OOOoO0oOo0OO00O000OOOOOoooOOo00OoOOoOOOo(final short[] data, final int offset, final int length, final int key) {
        final char[] out = new char[length];
        for (int i = 0; i < length; i++) out[i] = (char) (data[offset + i] ^ key);
        return new String(out);
    }

    public static int O0000O0OOoOo0o0ooOOo0OooOoOo00o0OooOOooo0O0O00oo0OoO0oO00oOoo0oO0O00O0OOooOO0O000Oooo0OOoooOo0oo0OOo0Oo00OoOo0O0OOO0o0oOoo0O00oOO0OoO0o00OooOoOoOOO00o() {
        final String obf = "";
        int acc = OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) obf);
        return 0x001AB327 ^ acc;
    }


    public static String o0O0OOO00OO00O00oOoOOoOOo0o0O0OOO0oOOoOO0Oo0O0oo0OOOo0o0OOoOOOoOooo0OO00o0oooO0oo0ooOO0O0ooO00oo0O0OOooO0O0Oooo0OOOO00O00o000OOOOO0O0ooo00O00O00OoOOO0(String input) {
        String hexChars = "";
        String keyBytes = "";
        for (int i = 0; i < 15; i++) {
            hexChars += Integer.toHexString(i);
            int seedVal = (int) (Math.random() * 10);
            keyBytes += "" + (seedVal ^ i);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length() / 2);
        for (int i = 0; i < input.length(); i += 2) {
            int hi = hexChars.indexOf(input.charAt(i));
            int lo = hexChars.indexOf(input.charAt(i + 1));
            baos.write((hi << 4) | lo);
        }
        byte[] data = baos.toByteArray();
        String mask = "";
        // mask is always empty, so neither this loop nor the xor loop below runs
        while (mask.length() > 0) {
            mask = "";
            if ("".length() == 0) {
                mask = "";
            }
        }
        int maskLength = mask.length();
        int keyLength = keyBytes.length();
        for (int i = 0; i < maskLength; i++) {
            data[i] = (byte) (data[i] ^ keyBytes.charAt(i % keyLength));
        }
        int index = 0;
        // never ends once data holds more than one byte
        for (; index < data.length; index = "".length() + 1) { }
        return new String(data);
    }
}
