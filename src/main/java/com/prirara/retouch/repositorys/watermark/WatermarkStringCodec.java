/*
 * Holds static helpers that rebuild strings and derive an int mask. decodeChars XORs a short-array
 * slice into a string, and decodeText maps hex digit pairs to bytes XORed with a key of random
 * digits. getMask XORs a constant with an imported call's result. The methods share no state, and
 * no method here reads enabled.
 */
package com.prirara.retouch.repositorys.watermark;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class WatermarkStringCodec {
    public static int getMask() {
        // The result is the constant XORed with the int the imported helper returns for its string
        // argument.
        return 0x1ac186 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e6\u06e4\u06e2");
    }

    public static boolean enabled = false;

    // XORs each char of the given slice with the key.
    public static String decodeChars(short[] chars, int offset, int length, int xor) {
        // The slice offset..offset+length must lie inside chars; a length of zero gives an empty
        // string.
        char[] xored = new char[length];
        for (int i = 0; i < length; i++) {
            xored[i] = (char) (chars[offset + i] ^ xor);
        }
        return new String(xored);
    }


    public static String decodeText(String scrambleText) {
        String xorKey = "";
        String key = "";
        for(int j=0;j<15;j++){
            // The table gets the hex digits 0 to e, so 'f' maps to -1; the key gets j XOR a random
            // 0 to 9 in decimal, at least 15 digits.
            xorKey += Integer.toHexString(j);
            key += j ^ (int)(Math.random()*10);
        }
        // Never ends, the hex digit table is never empty.
        while(xorKey.length() > 0){}
        ByteArrayOutputStream appender = new ByteArrayOutputStream(scrambleText.length()/2);
        for(int i=0;i<scrambleText.length();i+=2){
            // Two chars make one byte, e.g. "3c" gives 3<<4|12 = 0x3c; an odd length throws
            // StringIndexOutOfBoundsException.
            appender.write(xorKey.indexOf(scrambleText.charAt(i))<<4 | xorKey.indexOf(scrambleText.charAt(i+1)));
        }
        byte[] in = appender.toByteArray();
        for (int i=0,j=in.length,k=key.length();i<j;i++){
            // XORs each byte with the key digit's code at i modulo the key length.
            in[i] ^= key.charAt(i%k);
        }
        return new String(in);
    }
}
