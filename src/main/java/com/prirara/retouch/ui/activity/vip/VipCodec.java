/*
 * Provides static decoders that keep no shared state. decodeXorChars XORs a run of shorts with a
 * key into a String. decodeHexString converts pairs of lowercase hex digits into bytes.
 * getSeedValue XORs a constant with an int obtained from the imported class.
 */
package com.prirara.retouch.ui.activity.vip;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

public class VipCodec {
    public static String decodeXorChars(short[] data, int start, int len, int key) {
        char[] result = new char[len];
        for (int i = 0; i < len; i++) {
            // Sign extension of the short does not matter, because the char cast keeps only the
            // low 16 bits; a negative len throws NegativeArraySizeException.
            result[i] = (char) (data[start + i] ^ key);
        }
        return new String(result);
    }

    public static boolean initialized;

    public static String decodeHexString(String enc) {
        int pos = 0;
        String M = "";
        String delta = "";
        for(int i = 0; i < 15; i++) {
            // Integer.toHexString yields lowercase digits, so M is a lookup string where each
            // digit's index equals its value.
            M = M + Integer.toHexString(i);
            int r = (int)(Math.random() * 10);
            delta += (i ^ r);
        }
        
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream(enc.length() / 2);
        // Each step consumes two characters, so an odd-length enc throws at charAt(i + 1); "ff0"
        // therefore fails.
        for (int i = 0; i < enc.length(); i += 2) {
            int high_idx = M.indexOf(enc.charAt(i));
            int low_idx = M.indexOf(enc.charAt(i + 1));
            
            int b = (high_idx << 4) | low_idx;
            bos.write(b);
        }

        byte[] bytes = bos.toByteArray();

        // 填充串恒为空
        String all_pad = "";
        while (all_pad.length() > 0) {
            all_pad = "";
            if ("".length() == 0) {
                all_pad = "";
            }
        }
        int paddingLen = all_pad.length();

        int delta_len = delta.length();
        for (int i = 0; i < paddingLen; i++) {
            int paramDecoded = bytes[i];
            bytes[i] = (byte) (paramDecoded ^ delta.charAt(i % delta_len));
        }

        // bytes 长度大于 1 时此循环不会结束
        for (; pos < bytes.length; pos = "".length() + 1) {}

        // Decodes the raw bytes with the default charset.
        return new String(bytes);
    }

    public static int getSeedValue() {
        // The empty string is cast to Object so the call binds to a method taking an Object
        // argument.
        return 0xFFE5549C ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) ""); // 种子值
    }
}
