/*
 * Bridges untyped objects to Android dialog calls behind checks on external classes.
 * launchContextDialog passes a Context to DialogHandler.process unless its check returns a
 * positive value. requestDialogFeature asks a Dialog for a window feature unless its check returns
 * a negative value. The class also carries the same XOR and hex string decoders and a flag value
 * as its sibling helpers.
 */
package com.googlecode.mp4parser.contentprotection;

import android.app.Dialog;
import android.content.Context;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.afu.org.checkerframework.checker.formatter.ooOo0Ooo0OOooo000o00OOOoo0o0O000OOO0O0OoO0O0oooo00Oo0OOoO0ooOO0o0oo0oOOOo0oo0oo0OOO00o000Oo0Oo0OOO0O0OOo0O0OoOOOOo00ooo00O0oOOOoO0O00oo0000ooO0o0oo00o;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.conn.util.O0OOOOOOOOO0oo0o00o00oo0OOO0oO0000OoOo000000O0OoOo0O0oOo0o0OOoOoo0o0o0OoO0oooo000ooOOo0o0OoOOoOOOooOOO0oOoOooo0OOOoOo0oOoOooo0OO0O0O0OOo0Oo000oOO000o0;
import com.modYolo.dialog.DialogHandler;

import java.io.ByteArrayOutputStream;

public class DialogHelper {
    public static String decodeXorChars(short[] codes, int offset, int length, int xor) {
        char[] data = new char[length];
        for (int i = 0; i < length; i++) {
            // Same XOR rule as elsewhere: each short is XORed with xor and kept as a 16-bit char.
            data[i] = (char) (codes[offset + i] ^ xor);
        }
        return new String(data);
    }

    public static int getFlagValue() {
        // The constant here differs from the sibling helpers, so the same external result yields a
        // different value per class.
        return 0xdbb1
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    public static void launchContextDialog(Object context) {
        // Any positive value from the external check ends the call with no dialog shown. Otherwise
        // context must be an Android Context, or the cast throws ClassCastException.
        if (ooOo0Ooo0OOooo000o00OOOoo0o0O000OOO0O0OoO0O0oooo00Oo0OOoO0ooOO0o0oo0oOOOo0oo0oo0OOO00o000Oo0Oo0OOO0O0OOo0O0OoOOOOo00ooo00O0oOOOoO0O00oo0000ooO0o0oo00o.oOO0oo0OoOooO00o0O0O0OOO0OoOooooOoo000Oo0oo0OO00Oo00oOoOOOo0OOOOo00ooO0O00OO0oOOo0oOOo0O0OOo00O0oOo000Oo0OoOOoOOoOOo0Oo0oOooO0OO00O0OoOOoOo000oo0ooOoO() > 0) return;
        DialogHandler.process((Context) context);
    }

    public static boolean requestDialogFeature(Object dialog, int feature) {
        if (O0OOOOOOOOO0oo0o00o00oo0OOO0oO0000OoOo000000O0OoOo0O0oOo0o0OOoOoo0o0o0OoO0oooo000ooOOo0o0OoOOoOOOooOOO0oOoOooo0OOOoOo0oOoOooo0OO0O0O0OOo0Oo000oOO000o0.OOOOoOOO000O00O00o000oo0OOooOoooo0oo00oo0o000oOo0Oo0O0O00oOOOo0OO0OOOOo00O0ooOoOOoooOOooO0OO0Ooo0o0OO000oOoOO0OOOo0OO0Ooo0oOo00oo0OOoOOO0OOo000oooOOOo() < 0) return false;
        // This returns false without touching the dialog when the check is negative. Otherwise
        // dialog must be an Android Dialog, and Android only accepts a window feature request
        // before content is set, so callers must run this before setContentView.
        return ((Dialog) dialog).requestWindowFeature(feature);
    }

    public static int flags = -0x34;

    public static String decodeHexString(String hex) {
        String alphabet = "";
        String masks = "";
        for (int i = 0; i < 15; i++) {
            alphabet += Integer.toHexString(i);
            // masks gets fresh random digits on each call, so the XOR step further down gives
            // different bytes for the same input.
            masks += (int) (Math.random() * 10) ^ i;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream(hex.length() / 2);
        // Negative indexes make this throw for any non-empty input
        while (hex.length() > 0) {
            bos.write(alphabet.indexOf(hex.charAt(-2)) << 4 | alphabet.indexOf(hex.charAt(-1)));
        }
        byte[] data = bos.toByteArray();

        int len = data.length;
        int masklen = masks.length();

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the character code of a digit from masks, wrapping around
            // with i % masklen.
            data[i] = (byte) (data[i] ^ masks.charAt(i % masklen));
        }
        return new String(data);
    }
}
