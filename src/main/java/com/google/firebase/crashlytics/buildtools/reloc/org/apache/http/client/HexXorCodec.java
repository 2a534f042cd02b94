/*
 * Turns a hex string into text after XORing its bytes with a digit key built on each call, and
 * rebuilds text from a slice of a short array by XORing every element with one int. computeKey
 * mixes a fixed constant with the int returned by a helper from an imported class. The three
 * static methods share no state, and none of them reads enabled.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class HexXorCodec {
    public static boolean enabled;

    // Hex-decodes the input and XORs the bytes with a randomly built key.
    public static String decodeHexString(String data) {
        // hexChars collects Integer.toHexString(0..14), giving "0123456789abcde". indexOf on it
        // turns a character into its nibble value, and any other character, such as 'f' or an
        // uppercase letter, yields -1.
        String hexChars = "";
        String xorKey = "";
        for (int i = 0; i < 15; i++) {
            hexChars = hexChars + Integer.toHexString(i);
            // Each key piece is a random digit 0-9 XORed with i and written in decimal, so a piece
            // may take two characters: 9 ^ 6 = 15 appends "15".
            xorKey = xorKey + (((int) (Math.random() * 10)) ^ i);
        }
        while (hexChars.length() > 0) {
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length() / 2);
        for (int i2 = 0; i2 < data.length(); i2 += 2) {
            // Reads two characters per byte, high nibble first, so "4a" gives (4 << 4) | 10 = 74.
            // An odd-length input makes charAt(i2 + 1) throw.
            out.write((hexChars.indexOf(data.charAt(i2)) << 4) | hexChars.indexOf(data.charAt(i2 + 1)));
        }
        byte[] bytes = out.toByteArray();
        int len = bytes.length;
        int keyLen = xorKey.length();
        for (int i3 = 0; i3 < len; i3++) {
            // XORs each byte with the char code of a key digit, cycling through the key with i3 %
            // keyLen.
            bytes[i3] = (byte) (bytes[i3] ^ xorKey.charAt(i3 % keyLen));
        }
        // The bytes become a String through the platform default charset.
        return new String(bytes);
    }

    /**
     * Copies len elements starting at start, XORs each with keyPart and narrows the result to a
     * char. The range start..start+len-1 must fit inside xorData.
     */
    public static String decodeXorChars(short[] xorData, int start, int len, int keyPart) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (xorData[start + i] ^ keyPart);
        }
        return new String(chars);
    }

    public static int computeKey() {
        return 0xffe5580a
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
}
