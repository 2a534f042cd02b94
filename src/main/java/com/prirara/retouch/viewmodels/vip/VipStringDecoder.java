/*
 * Static helpers that rebuild strings from XOR-encoded input, plus one that opens the main screen
 * on a condition. decryptChars XORs shorts with a key the caller supplies. decodeHexString parses
 * hex pairs into bytes and XORs them with a digit key it builds on each call. getSecretKey derives
 * an int from a constant and an imported call.
 */
package com.prirara.retouch.viewmodels.vip;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.prirara.retouch.ui.activity.MainActivity;

import util.Counter;

public class VipStringDecoder {

    public static int keyShift = 78;
    
    public static int getSecretKey() {
        // The fixed constant is XORed with the int that the imported class returns for an empty
        // string.
        return 0xffe545cf
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }
    
    
    /**
     * This uses the same XOR-per-short scheme: with key 0x20, 0x61 becomes 0x41, 'A'. The cast to
     * char keeps only the low 16 bits of each result.
     */
    public static String decryptChars(short[] encrypted, int offset, int length, int key) {
        char[] decrypted = new char[length];
        for (int i = 0; i < length; i++) {
            decrypted[i] = (char)(encrypted[offset + i] ^ key);
        }
        return new String(decrypted);
    }

    
    public static void openMainIfPremium() {
        // MainActivity.toMain is called only when Counter.value() is positive; otherwise the
        // method does nothing.
        if(Counter.value() > 0) {
            MainActivity.toMain();
        }
    }
    
    
    public static String decodeHexString(String hexString) {
        String hexList = "";
        String xorKey = "";
        for (int i = 0; i < 15; i++) {
            hexList += Integer.toHexString(i);
            int r = (int) (Math.random() * 10) ^ i;
            xorKey += r;
        }
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(hexString.length() / 2);

        // Reads two characters per step, so odd-length input throws
        // StringIndexOutOfBoundsException on the last charAt; "4a" gives 4 << 4 | 10 = 74. A
        // character missing from hexList yields -1, and write keeps only the low 8 bits.
        for (int i = 0; i < hexString.length(); i += 2) {
            char c1 = hexString.charAt(i);
            char c2 = hexString.charAt(i + 1);
            int n = (hexList.indexOf(c1) << 4) | hexList.indexOf(c2);
            output.write(n);
        }
        byte[] bytes = output.toByteArray();
        int bytesLen = bytes.length;
        int xorLen = xorKey.length();

        for (int i = 0; i < bytesLen; i++) {
            // Each byte is XORed with the key character at i modulo the key length, so the digit
            // key repeats over longer input.
            bytes[i] ^= xorKey.charAt(i % xorLen);
        }
        // Never ends once more than one byte was decoded.
        int index = 0;
        for (; index < bytes.length; index = "".length() + 1) {}
        
        
        return new String(bytes);
    }

}
