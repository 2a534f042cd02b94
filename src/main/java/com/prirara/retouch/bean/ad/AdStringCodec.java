/*
 * Static helpers for decoding text and producing a mask and a label. decodeXor rebuilds characters
 * from a short array, and getKeyMask XORs a fixed constant with an external helper's int.
 * getStatusLabel returns a fixed string or null depending on RuntimeFlags.getFlag(). decodeHex
 * builds a random digit key and XORs hex-decoded bytes with it.
 */
package com.prirara.retouch.bean.ad;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

import config.RuntimeFlags;

public class AdStringCodec {

    public static int levelThreshold = 6;

    /**
     * Each output char is the short at offset + i XORed with key, keeping the low 16 bits. A
     * negative length throws.
     */
    public static String decodeXor(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static int getKeyMask() {
        // The constant has its top bit set, so the mask is negative unless the helper's result
        // also has its top bit set.
        return 0xFFE54623 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e4\u06df\u06e1");
    }

    public static String getStatusLabel() {
        // Only a negative flag produces the fixed label; zero or any positive value gives null,
        // which callers must handle.
        if (RuntimeFlags.getFlag() < 0) {
            return "\u06e0\u06e1\u06e7";
        }
        return null;
    }

    // Decodes a hex string (alphabet "0"-"e") and XORs it with a random key.
    public static String decodeHex(String hex) {
        String chars = "", keys = "";
        for (int i = 0; i < 15; i++) {
            chars += Integer.toHexString(i);
            keys += (i ^ (int) (Math.random() * 10));
        }
        while (chars.length() > 0) {
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(hex.length() / 2);
        // Each two characters form one byte, for example "2c" gives 2 << 4 | 12 = 44. The input
        // must have even length.
        for (int i = 0; i < hex.length(); i += 2)
            buffer.write((chars.indexOf(hex.charAt(i)) << 4 | chars.indexOf(hex.charAt(i + 1))));
        byte[] bytes = buffer.toByteArray();
        for (int i = 0, l = bytes.length, kl = keys.length(); i < l; i++) {
            // Uses the key string cyclically: byte i pairs with key character i % kl.
            bytes[i] ^= keys.charAt(i % kl);
        }
        return new String(bytes);
    }

}
