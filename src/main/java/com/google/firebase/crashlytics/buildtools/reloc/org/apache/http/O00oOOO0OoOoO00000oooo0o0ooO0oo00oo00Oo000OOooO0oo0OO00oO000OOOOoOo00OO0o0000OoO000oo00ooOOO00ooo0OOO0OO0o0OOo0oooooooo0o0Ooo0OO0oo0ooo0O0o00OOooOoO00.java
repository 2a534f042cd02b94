/*
 * Static helpers with no shared state and no required call order. One method XORs a fixed int with
 * the result of an outside call. One turns a hex string into bytes, XORed with a mask string
 * rebuilt at random on each call. One XORs a slice of a short array into a String. One fetches a
 * cached view from MainActivity, gated on the value returned by Nv21StringCodec.getCodecState().
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http;

import android.view.View;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.brarazo.gles.camera.nv21.Nv21StringCodec;
import com.prirara.retouch.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;

public class O00oOOO0OoOoO00000oooo0o0ooO0oo00oo00Oo000OOooO0oo0OO00oO000OOOOoOo00OO0o0000OoO000oo00ooOOO00ooo0OOO0OO0o0OOo0oooooooo0o0Ooo0OO0oo0ooo0O0o00OOooOoO00 {
    public static int O0o0Oo0O0o0O0O00OoOoOOo0000OOOO00OoO0oo0O0OOo0o0oOOoOOOOOOoO00OOo0000000oO0Oo0Ooo0OoOOOOOOO0o0oOOoO000O00Oo0O0ooo0OoO0Oo0OOo0O000000O0000OOo0O000o0oO0 = -26;

    /**
     * Takes the int the outside call returns for an empty-string argument and XORs it with the
     * fixed constant, so the result changes whenever that call's result changes.
     */
    public static int oOO0o0oOoooooOOooo0oooO0Oo0ooOOO000Oooo0O0oOO0O0Oo00O0000oOoO0o0OooooooOO0oooooOO0OOoOoOOO0oo00oo00OoooO0oOOoooooO0ooOoOooooOO000ooO0ooOO0000o0oO00oOo() {
        return 0xffe5517b
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    /**
     * Looks up each hex character by its index in the letters string, packs two digits into a
     * byte, then XORs the bytes with the masks string.
     */
    public static String oOo00Oo000o00oO0OoOOOO0OoOoO0o0O00ooOoOo0Oo00o000O00000Oo0OOO00O0Oo0o00oO0OO000O0o000oo0oO0OoO0OoooO000OOO0o0ooooo0Oo0o0OooOooO0OoOo0oOoo00oOoOoO00o00(String hex) {
        StringBuilder letters = new StringBuilder();
        StringBuilder masks = new StringBuilder();

        // Builds fifteen hex digits, 0 through e, and appends to masks the decimal text of i XOR a
        // random value from 0 to 9. For example, with i=5 and a random 3 it appends "6". The masks
        // string therefore differs from call to call and is at least 15 characters long.
        for (int i = 0; i < 15; i++) {
            letters.append(Integer.toHexString(i));
            masks.append(i ^ (int) (Math.random() * 10));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);
        while (hex.length() > 0) {
            // Negative indexes are out of range, so any non-empty input throws here.
            int i1 = letters.indexOf(String.valueOf(hex.charAt(-2)));
            int i2 = letters.indexOf(String.valueOf(hex.charAt(-1)));
            baos.write((i1 << 4) | i2);
        }
        byte[] b = baos.toByteArray();
        // Each byte is XORed with the UTF-16 code of a masks character, cycling through masks by
        // taking i modulo its length.
        for (int i = 0, bLen = b.length, mLen = masks.length(); i < bLen; i++) {
            b[i] = (byte) (b[i] ^ masks.charAt(i % mLen));
        }
        return new String(b);
    }

    // XORs a slice of the array with the mask and returns it as characters.
    public static String oOOooOO00o0O0O0OOOooOo0oOoOooooOo0oooOooOooO0o000O0oOoO0000oO0oOoo0OO0O00oOo00OOo00O0OoOO00OOOOO00O0000O0ooO0o00o0oOoOOo0OoOo0OOo00O0OoOooo000OoOOOooO(short[] values, int offset, int length, int mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The cast to char keeps the low 16 bits of the XOR result. For example, 0x0102 ^
            // 0x0003 gives the char 0x0101. offset+length must not pass the end of values, and a
            // negative length throws when the char array is created.
            chars[i] = (char) (values[offset + i] ^ mask);
        }
        return new String(chars);
    }

    public static View ooOOOO00oo0ooO0O00OO00o0Oo000o0OoO0Ooo00oO00OOoOoo0OooO00O00O00ooo000OOOO00oOOOooOOoo00ooOOO0O0o0o00oOoOOoo0OOoOo0OO0OOOoO0o0O00Oo00Oo0O0OOooo00000OOo(Object target, int resId) {
        // target must be a MainActivity, or the cast throws ClassCastException. When
        // getCodecState() returns 0 or less, the method returns null without touching target.
        return Nv21StringCodec.getCodecState() > 0 ? ((MainActivity) target)._$_findCachedViewById(resId) : null;
    }
}
