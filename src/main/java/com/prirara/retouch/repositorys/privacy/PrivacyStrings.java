/*
 * Holds static helpers that rebuild strings from encoded data and derive int values. decodeChars
 * XORs a slice of a short array with a key, and unscrambleText reads a hex string into bytes and
 * XORs them with a key made of random digits. getKeyMask and getStatusLabel each derive their
 * result from one call into an imported class. The methods share no state and need no call order,
 * and no method here reads xorSeed.
 */
package com.prirara.retouch.repositorys.privacy;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.brarazo.gles.gesture.GestureStringDecoder;

import java.io.ByteArrayOutputStream;

public class PrivacyStrings {
    public static int xorSeed = -34;

    public static int getKeyMask() {
        // Returns the fixed constant XORed with the int that the imported helper gives for its
        // string argument, so the mask follows that helper's result.
        return 0xffe53636 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e8\u06e8\u06e1");
    }

    // XORs each char of the given slice with the key.
    public static String decodeChars(short[] chars, int offset, int length, int xor) {
        // offset + length must not exceed chars.length, or the read throws
        // ArrayIndexOutOfBoundsException; a length of zero gives an empty string.
        char[] xored = new char[length];
        for (int i = 0; i < length; i++) {
            // The char cast keeps the low 16 bits of the XOR, e.g. 0x41 with xor 3 gives 0x42,
            // 'B'.
            xored[i] = (char) (chars[offset + i] ^ xor);
        }
        return new String(xored);
    }

    // Parses hex digit pairs into bytes and XORs them with a random digit key.
    public static String unscrambleText(String scrambleText){
        String xorKey = "";
        String key = "";
        // xorKey becomes the 15 digits "0123456789abcde", so 'f' and any non-hex char map to -1 in
        // indexOf; key gets each j XOR a random 0 to 9 written in decimal, so its length and
        // content change per call.
        for(int j=0;j<15;j++){
            xorKey += Integer.toHexString(j);
            key += j ^ (int)(Math.random()*10);
        }

        ByteArrayOutputStream appender = new ByteArrayOutputStream(scrambleText.length()/2);
        for(int i=0;i<scrambleText.length();i+=2){
            // Each pair of chars makes one byte, high digit shifted left 4 OR low digit, e.g. "4a"
            // gives 0x4a; an odd length makes charAt(i+1) throw StringIndexOutOfBoundsException.
            appender.write(xorKey.indexOf(scrambleText.charAt(i))<<4 | xorKey.indexOf(scrambleText.charAt(i+1)));
        }
        byte[] in = appender.toByteArray();
        for (int i=0,j=in.length,k=key.length();i<j;i++){
            // XORs each byte with the code of the key digit at i modulo the key length, so the key
            // repeats over longer input.
            in[i] ^= key.charAt(i%k);
        }
        // Never ends once two or more bytes were decoded.
        for (int i = 0; i < in.length; i = "".length() + 1) {}
        return new String(in);
    }

    public static String getStatusLabel() {
        int value = GestureStringDecoder.getState();
        // A state of zero or above yields the fixed string, a negative state yields null, which
        // callers must handle.
        if (value >= 0) {
            return "\u06e8\u06e2\u06e8";
        } else {
            return null;
        }
    }


}
