/*
 * Holds the same two string decoders as the other codecs, plus two small helpers. decodeXorShorts
 * XORs each 16-bit value of a span with one key. decodeHexXor turns hex-digit pairs into bytes and
 * builds a per-call key from random digits. computeKey and emptyIfNegative each base their result
 * on a call into an imported class. The members do not call one another.
 */
package com.googlecode.mp4parser.h264.read;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.internal.persistence.OoooOOoo0Oo0OooOOOo00oOOO0O0000Ooo0O0o000o00o0OooOO0OoOOo0oooooOo0oOO0O0oo00oo0OO0OoOoooO0ooOoOoOo00oOOOo0o0o0o00O0OOOO0000O0000OOOO0O0ooo00oO00OOOOoO;

import java.io.ByteArrayOutputStream;

@SuppressWarnings("unused")
public class XorStringCodec {
    /**
     * A public, non-final field that callers can reassign.
     */
    public static int DEFAULT_OFFSET = -4;

    /**
     * Each value is XORed with xorKey and kept to 16 bits, so 0x0061 with key 0x0020 yields 'A'.
     * If offset + length exceeds the array, the call throws.
     */
    public static String decodeXorShorts(short[] data, int offset, int length, int xorKey) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i]  = (char) ((data[offset + i] ^ xorKey) & 0xFFFF);
        }
        return new String(chars);
    }

    public static int computeKey() {
        // XORs the fixed constant with the value the imported method returns for an empty string.
        return 0xFFE54239 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    /**
     * Yields "" when the imported method's result is below zero, and null for zero or above.
     */
    public static String emptyIfNegative() {
        return OoooOOoo0Oo0OooOOOo00oOOO0O0000Ooo0O0o000o00o0OooOO0OoOOo0oooooOo0oOO0O0oo00oo0OO0OoOoooO0ooOoOoOo00oOOOo0o0o0o00O0OOOO0000O0000OOOO0O0ooo00oO00OOOOoO.OoOO0Oo0o0ooOo0OO0OO00o0OOoOOOooOoO0oo0oO0oOoOOo0oOOOO0o0oOOoOO0oOOo0o00o000oOooO0ooo0OoO0ooO00oo0oooooO0OOoo0oOOo00oO0o0oo0o00oOoO0o0oO00oOoOoO0oOOo0()
                < 0 ? "" : null;
    }

    public static String decodeHexXor(String encoded) {
        int k1 = 15;

        StringBuilder decodeTable = new StringBuilder();
        StringBuilder keyBuilder = new StringBuilder();
        // Appends the hex digits 0 to 14 to the table. At each step the key gets the decimal text
        // of i XORed with a random 0 to 9 value.
        for (int i = 0; i < k1; i++) {
            decodeTable.append(Integer.toHexString(i));
            keyBuilder.append(i ^ (int) (Math.random() * 10));
        }
        String dec = decodeTable.toString();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
        // Two characters make one byte: "41" gives 4 << 4 | 1 = 65. Input of odd length throws at
        // charAt(k + 1).
        for (int k=0; k < encoded.length(); k += 2) {
            int d1 = dec.indexOf(encoded.charAt(k));
            int d2 = dec.indexOf(encoded.charAt(k+1));

            int decoded = (d1 << 4) | d2;

            bos.write(decoded);
        }

        // The key's digit characters become bytes through the default charset.
        byte[] key = keyBuilder.toString().getBytes();

        byte[] bs = bos.toByteArray();

        // span stays empty, so the XOR loop below never touches a byte
        String span = "";
        while (span.length() > 0) {
            span = "";
            if ("".length() == 0) {
                span = "";
            }
        }

        int KEY_LENGTH = key.length;
        for (int i = 0; i < span.length(); i++) {
            bs[i] ^= key[i % KEY_LENGTH];
        }

        // Never ends once more than one byte was decoded
        for (int i = 0; i < bs.length; i = "".length() + 1) {
        }

        // Builds the string from bs with the default charset.
        return new String(bs);
    }

}
