/*
 * Static decoders turn either shorts XORed with an int key, or hex digit pairs packed into bytes,
 * into strings. magicValue XORs a constant with an imported helper's result. The public enabled
 * flag, which starts false, is the only shared state.
 */
package com.brarazo.gles.camera.nv21;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

public class Nv21StringCodec {

    /**
     * Public and mutable, so any caller can set it.
     */
    public static boolean enabled = false;

    /** 每個 short 與 key 異或後轉為字元 */
    public static String xorShortsToString(short[] arr, int offset, int len, int key) {
        char[] out = new char[len];
        // The short is sign-extended before the XOR, and the char cast keeps only the low 16 bits.
        // For example, 0x44 with key 5 gives 'A'.
        for (int i = 0; i < len; i++) out[i] = (char) (arr[offset + i] ^ key);
        return new String(out);
    }

    /** Hex 解碼：把 hex 半字節轉成字節 */
    public static String decodeHex(String hexStr) {
        // alphabet = 0..9,a..e
        String alphabet = "";
        String key = "";
        for (int i = 0; i < 15; i++) {
            alphabet += Integer.toHexString(i);
            key += i ^ ((int)(Math.random() * 10));
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(hexStr.length() / 2);
        for (int i = 0; i < hexStr.length(); i += 2) {
            int hi = alphabet.indexOf(hexStr.charAt(i));
            int lo = alphabet.indexOf(hexStr.charAt(i + 1));
            // Each pair gives one byte: for "3c", indexOf yields 3 and 12, and (3 << 4) | 12 is
            // 0x3c. An odd-length string throws at charAt(i + 1).
            out.write((hi << 4) | lo);
        }
        byte[] arr = out.toByteArray();
        String pad = "";
        while (pad.length() > 0) {
            pad = "";
            if ("".length() == 0) {
                pad = "";
            }
        }
        // pad 長度為 0，異或迴圈不會執行
        int length = pad.length();
        int keyLength = key.length();
        for (int i = 0; i < length; i++) {
            arr[i] ^= key.charAt(i % keyLength);
        }
        // 字節數大於 1 時此迴圈不會結束
        for (int i = 0; i < arr.length; i = "".length() + 1) {}
        return new String(arr);
    }

    public static int magicValue() {
        // XORs this constant with the imported helper's int for an empty-string argument.
        return 0x1aabd3
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
