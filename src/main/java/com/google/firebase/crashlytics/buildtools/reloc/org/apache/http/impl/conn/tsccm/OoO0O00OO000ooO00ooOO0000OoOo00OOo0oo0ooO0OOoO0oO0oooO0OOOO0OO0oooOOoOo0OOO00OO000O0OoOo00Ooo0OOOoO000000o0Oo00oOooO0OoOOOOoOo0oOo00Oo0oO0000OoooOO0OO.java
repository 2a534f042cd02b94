/*
 * Static helpers for string conversion, plus one that conditionally replaces an Activity's intent.
 * The conversion helpers match those in the sibling classes: a single-key XOR over a short slice
 * and a hex-pair decoder with a random cycling key. The intent helper acts only when a value from
 * an imported model class is positive. An int helper combines a constant with an outside call.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.conn.tsccm;

import android.app.Activity;
import android.content.Intent;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.yalantis.ucrop.model.Ooooo0oo0ooOOOo000oooOO0ooOO0Oo0o00o0oO0o0oO0000O00o0OO000oO0oOo0O00O0ooO0OOOOooOO000O0ooOo0o00oooooOOoO0OoOoo0o00O0o0oo0OOO0O0oOOooO00Oooo0o0O0OOoooO;

import java.io.ByteArrayOutputStream;

public class OoO0O00OO000ooO00ooOO0000OoOo00OOo0oo0ooO0OOoO0oO0oooO0OOOO0OO0oooOOoOo0OOO00OO000O0OoOo00Ooo0OOOoO000000o0Oo00oOooO0OoOOOOoOo0oOo00Oo0oO0000OoooOO0OO {
    /**
     * Public static flag set to true at class load; nothing shown here reads it.
     */
    public static boolean O00oOOOoOOOo00OoOoOoo0o00Oo0oo0o0o0o0oOOoooO0O00o000O000OoOOoOoO0Oo0ooOo00o0Oo00oOoooo0OOo0oOoOO00O0OOo0OooO00o0Oo00oo0oo0OO0o0O0oo0oOOo00000oO0O00O0O = true;

    /**
     * Copies len shorts from off into chars, each XORed with key. Zero len gives an empty string;
     * a slice that runs past the array throws ArrayIndexOutOfBoundsException.
     */
    public static String OoOoO0O00OOo0oo000OooooO00oOo0000OOo00Oo0o00oOooOo00O0O0oOoo0oO0o0o0O0oooO0Oo0OOOoOo00o0o0O0o00o0OoOooooO0O0OooOOoooooOO000O000000o0ooo00OoOOO0o0oOooO(short[] sArr, int off, int len, int key) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            out[i] = (((char) (sArr[i + off] ^ key)));
        }
        return new String(out);
    }

    public static String o000oOOOO00oOoo0OO0OOOO000ooooO00000oOoooO0o0o0oO0O00oOOooo00OoOoOO000oO0O00ooo00o0oooOoo0o0000oooo0O00oooO0OOOOo00O0oOooOo0OOO00OOOOo000o0OOO0ooOO0oO(String encoded) {
        int i;
        String a2AString = "";
        String kString = "";
        // The alphabet is "0" through "e". Each key entry is a random 0 to 9 XORed with its index,
        // written in decimal, so 5 XOR 10 appends "15" and lengthens the key.
        for (i = 0; i < 15; i++) {
            a2AString = a2AString + Integer.toHexString(i);
            kString = kString + (((int) (Math.random() * 10d)) ^ i);
        }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream(encoded.length() / 2);
            // The first character of each pair is shifted left four bits and ORed with the second,
            // which gives one byte per two input characters.
            for (i = 0; i < encoded.length(); i += 2) {
                bytes.write((a2AString.indexOf(encoded.charAt(i)) << 4) | a2AString.indexOf(encoded.charAt(i + 1)));
            }

            byte[] byteArray = bytes.toByteArray();
            int byteCount = byteArray.length;
            int kl = kString.length();
            // Byte i is XORed with key character i % kl, so the key repeats over longer input.
            for (i = 0; i < byteCount; i++) {
                byteArray[i] = (byte) (byteArray[i] ^ kString.charAt(i % kl));
            }
            // Never exits when more than one byte was decoded
            for (i = 0; i < byteArray.length; i = "".length() + 1) {
            }
        return new String(byteArray);
    }

    /**
     * The imported model class's method is called first. Only when its result is above zero are
     * self cast to Activity and intent to Intent, and the intent handed to setIntent, which
     * changes what getIntent later returns. Otherwise nothing happens. Arguments of the wrong type
     * throw ClassCastException only on the positive path.
     */
    public static void oO0O0OOO0oOoO0oo0oOoooOOo0Oo00OoOoOoO0Oooo00O0oooOOoOoOOoo00O0OO0OO0OO0O0ooOOooO0OO0OO0o0Ooo0000o0oOOO0OOo0oOO00oOO00OOooooooooooo00o0oo0oO0O0o0ooOO0O(Object self, Object intent) {
        if (Ooooo0oo0ooOOOo000oooOO0ooOO0Oo0o00o0oO0o0oO0000O00o0OO000oO0oOo0O00O0ooO0OOOOooOO000O0ooOo0o00oooooOOoO0OoOoo0o00O0o0oo0OOO0O0oOOooO00Oooo0o0O0OOoooO.OOoOOo0000ooOO00oOOooOO0OOO00OoOoooo0OoOOo0O0oo000OOoO0o0OO00oOO00oO0oOooo0o00oO0o0Oo0oOO0oOOoO0ooOOO0OO00OOOOoOoO0O0000O000o0Ooo0ooooOooO0OOoOoO0oOoO() > 0) {
            ((Activity) self).setIntent((Intent) intent);
        }
    }

    public static int ooOoo0o00O0o000oooO0o0Oo00000o0oo0oO0O0ooo0oooOO0O0ooOO000O000OOoo0O00o0OOO00Oo0o0o0OO0OOo000OoOOoOO0O00o00oO0OOOOoO00Oo00O000ooOoO00O0o0OOoo0O0o0o0Oo() {
        // Returns a fixed constant XORed with the imported class's int for a fixed three-character
        // argument.
        return 0x1ab297
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e2\u06e1\u06e4");
    }
}
