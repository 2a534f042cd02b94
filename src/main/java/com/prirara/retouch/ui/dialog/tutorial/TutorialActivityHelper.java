/*
 * Holds static helpers used around the tutorial dialog. Two decoders turn a short-array slice (by
 * XOR) or a hex string (by pair parsing) into text, and getTutorialMask derives an int from a
 * constant and an external helper. getViewModel and showTutorialIfNeeded both cast their argument
 * to MainActivity and act on it only when an external check passes. Callers must therefore pass a
 * MainActivity when that check would pass.
 */
package com.prirara.retouch.ui.dialog.tutorial;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.analytics.connector.O0O0OOoOOoooOOooOO0OO0ooOooOooo0Oo0O00OO00oO0oOOOO0oooo0oOo00OoOo00o0Oo00Oooo0ooOOOOoO0oOOOo0OoOooO0OOOooOoo0O00oOOo00ooOOo00O00ooOooo0ooOooOOo0oOOo00;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.entity.oooo00Oo0OOoo0oOo0o0oo00OOOOO0oo000OOoOoo00oO0oOoo0o000oOooOO00o0Oo0OoOo000oo0OO0OO00O00O0OoOo00O0o00ooOoooo00OOoOOO000o0o0o0oOO000o0o0oOOooOoOO0o0oOo;
import com.prirara.retouch.ui.activity.MainActivity;
import com.prirara.retouch.viewmodels.freeplan.FreePlanViewModel;

import java.io.ByteArrayOutputStream;

public class TutorialActivityHelper {

    public static int tutorialCode = -95;
    
    /**
     * The mask is the constant XORed with the external helper's result for this string, so it
     * depends entirely on that helper.
     */
    public static int getTutorialMask() {
        String str = "\u06e0\u06e4\u06e5";
        return 0x1aab6d ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) str);
    }
    
    // XORs each char of the given slice with the key.
    public static String decodeXorString(short[] encodedArray, int offset, int length, int key) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Sign extension makes a negative short keep its high bits after the XOR: -2 (0xFFFE)
            // XOR 1 gives char 0xFFFF. The slice from offset of length chars must fit in the
            // array.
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
            // Digits are looked up in a table built from Integer.toHexString, so they must be
            // lowercase. For example, "0f"-style pairs are read high nibble first, and an
            // odd-length string makes charAt(i + 1) throw.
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



    /**
     * Returns null when the external check is negative; otherwise context must be a MainActivity,
     * or the cast throws ClassCastException.
     */
    public static FreePlanViewModel getViewModel(Object context) {
        return oooo00Oo0OOoo0oOo0o0oo00OOOOO0oo000OOoOoo00oO0oOoo0o000oOooOO00o0Oo0OoOo000oo0OO0OO00O00O0OoOo00O0o00ooOoooo00OOoOOO000o0o0o0oOO000o0o0oOOooOoOO0o0oOo.O0OO0OOooOo0O0o0oo0oOO0oO0oOOO0oo0oOoOoo0oooOO00oOOOOoO00ooo0OOoOoo000OO0oo000O0O000O000oOO00O0ooooOo00oo0o0oOOoo0OOOo0Oo00O00OOO000Oo0oo00oO0OO00ooo0()
                >= 0 ? ((MainActivity) context).getFreePlanViewModel() : null;
    }

    /**
     * The tutorial is shown only when the external count is strictly positive; zero or less does
     * nothing. When it does run, self must be a MainActivity.
     */
    public static void showTutorialIfNeeded(Object self) {
        if (O0O0OOoOOoooOOooOO0OO0ooOooOooo0Oo0O00OO00oO0oOOOO0oooo0oOo00OoOo00o0Oo00Oooo0ooOOOOoO0oOOOo0OoOooO0OOOooOoo0O00oOOo00ooOOo00O00ooOooo0ooOooOOo0oOOo00.o0OoO0OOo000OOOOO0oOOoOOoOoOo000OoOOo0O0Oo00oo0O0oOo0OoO0oooOOooOoOOOOoOOOOOOoOo00Ooo00OOooOoo00o0ooOOo0Ooo0oOO0oO0Ooo0Ooo0oOo0O0o00OO0ooO00000o0OooO0()
                > 0)
            ((MainActivity) self).showTutorial();
    }
}
