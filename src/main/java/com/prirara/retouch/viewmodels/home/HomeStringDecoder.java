/*
 * Static helpers that turn encoded data back into strings. decryptChars XORs an array of shorts
 * with one key. decodeHexXor reads hex digit pairs into bytes and XORs them with a digit string it
 * builds on each call. getSeedValue and getMarkerString derive an int and a string from calls on
 * imported classes. The methods share no state with each other and can be called in any order.
 */
package com.prirara.retouch.viewmodels.home;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.auth.Oo0oOoOooOO0oOoOoOooOo0oo0ooO0O0000Oo00oooOOo00O00000o0oO000000ooOoOo00O00oooO0oOo0ooOOO0oOoOoo000o0oOOOo0OOOo0OOoO0O0ooooO0oooOoOooO000OOooOOoO0Oo0O0;

public class HomeStringDecoder {

    public static boolean decodeEnabled = true;
    /**
     * The result is the fixed constant XORed with the int that the imported class returns for an
     * empty string, so it changes only if that call's result does.
     */
    public static int getSeedValue() {
        return 0x1ab33a
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
    
    
    public static String getMarkerString() {
        // Returns the fixed three-character string only when the imported call yields a positive
        // value; zero or a negative value gives null, so callers must handle null.
        if (Oo0oOoOooOO0oOoOoOooOo0oo0ooO0O0000Oo00oooOOo00O00000o0oO000000ooOoOo00O00oooO0oOo0ooOOO0oOoOoo000o0oOOOo0OOOo0OOoO0O0ooooO0oooOoOooO000OOooOOoO0Oo0O0.O0OOooOO0OoO0OoOo00OOOoo00000o00O0oo0OO0oOOOOoo0Ooo0oo0oOO0oOoO0000oooO000O0OOO0O00oOoOOOoo0OO0o00OoOOOooooOo0Oo0OoOooo0O0Oooo000oOoo00O0oo000ooo00oO0() > 0) return "\u06e4\u06e4\u06e4";
        return null;
    }
    
    /**
     * Each of the length shorts from offset on is XORed with key and cut to its low 16 bits, e.g.
     * 0x41 ^ 0x01 gives 0x40, '@'. An offset + length past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String decryptChars(short[] encrypted, int offset, int length, int key) {
        char[] decrypted = new char[length];
        for (int i = 0; i < length; i++) {
            decrypted[i] = (char)(encrypted[offset + i] ^ key);
        }
        return new String(decrypted);
    }
    
    
    public static String decodeHexXor(String input) {
        String xorKey = "";
        String hexChars ="";
        // Builds hexChars from Integer.toHexString of 0 to 14. For each i it also appends to
        // xorKey the decimal text of a random digit XORed with i, so xorKey's length and content
        // vary between calls.
        for(int i=0;i<15;i++)
        {
            hexChars+=Integer.toHexString(i);
            int r=(int)(Math.random()*10)^i;

            xorKey+=r;
        }


        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(input.length()/2);
        // Throws for any non-empty input; only an empty input gets past this loop.
        while (input.length() > 0) {
            char c1 = input.charAt(-2);
            char c2 = input.charAt(-1);
            int n = (hexChars.indexOf(c1) << 4) | hexChars.indexOf(c2);
            output.write(n);
        }

        byte[] bytes = output.toByteArray();
        int bytesLen = bytes.length;
        int xorLen = xorKey.length();
        // Each byte is XORed with the xorKey character at i modulo the key length, wrapping around
        // the key; new String then uses the platform default charset.
        for (int i = 0; i < bytesLen; i++) {
            bytes[i] ^= xorKey.charAt(i % xorLen);
        }
        return new String(bytes);

    }



}
