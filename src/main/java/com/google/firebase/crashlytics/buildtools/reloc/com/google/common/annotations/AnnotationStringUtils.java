/*
 * Rebuilds strings from encoded input through static helpers that share no state. decodeChars XORs
 * a range of shorts with a caller-chosen seed. decodeHexXor reads hex pairs as bytes and XORs them
 * with a key of random digits. getMagic mixes a fixed constant into another class's result. SEED
 * is public but read by none of these methods.
 */
package com.google.firebase.crashlytics.buildtools.reloc.com.google.common.annotations;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class AnnotationStringUtils {

    public static int SEED = -67;

    /**
     * Result length equals len, and each char is v[start + i] ^ seed cut to 16 bits.
     */
    public static String decodeChars(short[] v, int start, int len, int seed){
        char[] chars = new char[len];
        for(int i = 0; i < len; i++){
            chars[i] = (char) (v[start + i] ^ seed);
        }
        return new String(chars);
    }

    public static String decodeHexXor(String encoded){
        int pos = 0;
        String xor = "", alphabet = "";
        // Alphabet becomes "0123456789abcde"; each key step appends i ^ r as decimal text with r
        // in 0..9, e.g. i = 12, r = 3 adds "15", so key length varies per call.
        for (int i = 0; i < 15; i++) {
            alphabet += Integer.toHexString(i);
            xor += i ^ (int) (Math.random() * 10);
        }

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(encoded.length() / 2);
        for (int i = 0; i < encoded.length(); i+=2){
            byteStream.write((alphabet.indexOf(encoded.charAt(i)) << 4) | alphabet.indexOf(encoded.charAt(i+1)));
        }
        byte[] bytes = byteStream.toByteArray();
        int xorLen = xor.length();
        // Byte i is XORed with the code of key character i % key length, e.g. '5' is 0x35.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= xor.charAt(i % xorLen);
        }
        for (; pos < bytes.length; pos = "".length() + 1) {}
        // Decodes the bytes with the platform default charset.
        return new String(bytes);
    }

    /**
     * Result depends only on what the called method returns for an empty-string argument.
     */
    public static int getMagic() {
        return 0x1AC952 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
