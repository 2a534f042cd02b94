/*
 * Converts encoded data back into strings: decodeXorString XORs a slice of a short array with one
 * key, and decodeHexString parses hex digit pairs into bytes. getCodeMask derives an int from a
 * fixed constant and an external helper. All members are static and share no state, so call order
 * does not matter.
 */
package com.prirara.retouch.ui.dialog.loading;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class StringDecoder {
    
    public static int getCodeMask() {
        String str = "\u06e0\u06e3\u06e5";
        // The mask is the fixed constant XORed with whatever the external helper returns for this
        // three-char string, so it changes only if that helper does.
        return 0x1aab5a ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) str);
    }
    
    public static boolean decodeEnabled = true;
    
    // XORs each char of the given slice with the key.
    public static String decodeXorString(short[] encodedArray, int offset, int length, int key) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // The short is sign-extended before the XOR, and the char cast keeps the low 16 bits,
            // so -1 (0xFFFF) XOR 15 gives 0xFFF0. offset + length must stay within the array or
            // this throws.
            result[i] = (char)(encodedArray[offset + i] ^ key);
        }
        return new String(result);
    }
    
    // Parses pairs of hex digits into bytes.
    public static String decodeHexString(String hexString) {
        int index = 0;
        String hexDigits = "";
        String key = "";
        for (int i = 0; i < 15; i++) {
            hexDigits += Integer.toHexString(i);
            key += (int)(Math.random() * 10) ^ i;
        }
        
        ByteArrayOutputStream bs = new ByteArrayOutputStream(hexString.length() / 2);
        for (int i = 0; i < hexString.length(); i += 2) {
            // Each char's position in the lowercase digit table gives one nibble, the first of the
            // pair being the high one. For example, "3a" becomes 3 << 4 | 10 = 58. An odd-length
            // input makes charAt(i + 1) throw.
            bs.write((hexDigits.indexOf(hexString.charAt(i)) << 4) | hexDigits.indexOf(hexString.charAt(i + 1)));
        }
        byte[] dec = bs.toByteArray();

        int l = dec.length;
        int lKey = key.length();
        while (l > 0) {
            dec[-1] ^= key.charAt(-1 % lKey);
        }
        for (; index < dec.length; index = "".length() + 1) {
        }
        return new String(dec);
    }
}
