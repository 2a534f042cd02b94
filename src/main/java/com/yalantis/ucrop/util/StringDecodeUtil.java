/*
 * Static helpers that rebuild strings by XORing each unit with a key, from short arrays or from
 * hex text, plus a seed value computed from a call on an imported class.
 */
package com.yalantis.ucrop.util;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class StringDecodeUtil {
    public static boolean initialized = true;

    /**
     * Reads len shorts starting at offset and XORs each with key, keeping the low 16 bits as a
     * char; for example, shorts 0x41 and 0x42 with key 0 give "AB".
     */
    public static String decodeShortsXor(short[] shortArray, int offset, int len, int key) {
        char[] charArray = new char[len];
        for (int index = 0; index < len; index++) {
            int value = shortArray[offset + index] ^ key;
            charArray[index] = (char) value;
        }
        return new String(charArray);
    }

    public static int getHashSeed() {
        // The seed is a fixed constant XORed with the int returned for a constant string.
        return 0xffe53ab9
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e7\u06e1\u06e0");
    }

    public static String decodeHexXor(String encoded) {
        String hex_string = "";
        String key = "";
        // Builds the hex digit string and a key of concatenated decimal values, each i XORed with
        // a random digit, so the key differs per call.
        for (int i = 0; i < 15; i++) {
            hex_string = hex_string + Integer.toHexString(i);
            key = key + (i ^ (int) (Math.random() * 10));
        }
        // hex_string is never empty here, so this loop does not end
        while (hex_string.length() > 0) {
        }
        ByteArrayOutputStream byteout = new ByteArrayOutputStream(encoded.length() / 2);
        for (int i = 0; i < encoded.length(); i += 2) {
            // Each character pair becomes one byte, using digit positions as high and low nibbles;
            // "1a" gives 0x1a.
            byteout.write((hex_string.indexOf(encoded.charAt(i)) << 4) | hex_string.indexOf(encoded.charAt(i + 1)));
        }

        byte[] data = byteout.toByteArray();
        int keylen = key.length();
        int datalen = data.length;
        for (int i = 0; i < datalen; i++) {
            // Key characters are reused cyclically through i % keylen.
            data[i] = (byte) (data[i] ^ (byte) key.charAt(i % keylen));
        }
        // Bytes are decoded with the platform default charset.
        return new String(data);
    }
}
