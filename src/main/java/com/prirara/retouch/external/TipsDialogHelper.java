/*
 * Static helpers that turn encoded data into text or an int, and attach a click listener to a
 * TipsDialog when a condition holds. One decoder XORs shorts into chars. The other maps pairs of
 * hex digits to bytes and builds a digit key from Math.random on each call. The int accessor and
 * the listener setter each depend on one static call into an imported helper, and none of the
 * methods reads or writes the active field.
 */
package com.prirara.retouch.external;

import android.view.View;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.oOOoOooOOoOoo00ooo0O0OOO0ooO0oo0O0o0oOOoOOOOo0O000OO0O0ooOO000oOo00oo0000O000O00oOo0O0OOoOoO0OO0oOo00o0OOooo000ooo0O000oO0o00O000O0O0O0OOo0oo0OoOoOO00;
import com.prirara.retouch.ui.dialog.TipsDialog;

import java.io.ByteArrayOutputStream;

public class TipsDialogHelper {
    public static boolean active;

    // XORs each short in the given range with the key
    public static String decodeShortXor(short[] src, int offset, int length, int xorKey) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (src[offset + i] ^ xorKey);
        }
        return new String(result);
    }

    public static String decodeHex(String encoded) {
        int index = 0;
        String hexDigits = "";
        String keyDigits = "";
        // The alphabet gets Integer.toHexString(0..14), so it is "0123456789abcde". The key gets
        // one decimal number per step, a random digit XOR i, for example 3 ^ 12 = 15, giving
        // between 15 and 30 characters.
        for (int i = 0; i < 15; i++) {
            hexDigits = new StringBuffer().append(hexDigits).append(Integer.toHexString(i)).toString();
            keyDigits = new StringBuffer().append(keyDigits).append((int) (Math.random() * 10) ^ i).toString();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(encoded.length() / 2);
        // Each pair of characters becomes one byte: the index of the first character in the
        // alphabet is shifted into the high nibble and ORed with the second. For example, "4a"
        // gives 0x4a. Characters not in the alphabet give -1 from indexOf.
        for (int i = 0; i < encoded.length(); i += 2) {
            stream.write(hexDigits.indexOf(encoded.charAt(i)) << 4 | hexDigits.indexOf(encoded.charAt(i + 1)));
        }
        byte[] bytes = stream.toByteArray();
        int length = bytes.length;
        int keyLength = keyDigits.length();
        while (length > 0) {
            bytes[-1] ^= keyDigits.charAt(-1 % keyLength);
        }
        for (; index < bytes.length; index = "".length() + 1) {}
        // Converts the bytes with the platform default charset.
        return new String(bytes);
    }

    /**
     * XORs the fixed constant with the int that the imported helper returns for a short literal,
     * so XORing the result with the same constant gives back that int.
     */
    public static int getMaskedValue() {
        return 0xffe54cca
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e2\u06e5\u06e3");
    }

    /**
     * Both arguments are cast, so any other types throw ClassCastException. The listener is set
     * only when the imported static call returns zero or less.
     */
    public static void setClickListener(Object dialog, Object listener) {
        if (oOOoOooOOoOoo00ooo0O0OOO0ooO0oo0O0o0oOOoOOOOo0O000OO0O0ooOO000oOo00oo0000O000O00oOo0O0OOoOoO0OO0oOo00o0OOooo000ooo0O000oO0o00O000O0O0O0OOo0oo0OoOoOO00.ooO000OOo000o0O00OoooOoo0oOOooOO0oO0ooOoOo00o000oOo0OO0Oo0O0OO0OO0ooOOOoOOO00o0OOOo0OOooOOOoo0oOOo0oo0oo00ooOoo0oo0O0o00O0OO00OOoo0OoOOOOOoOO0OO0OO0OO()
                <= 0) {
            ((TipsDialog) dialog).setOnClickListener((View.OnClickListener) listener);
        }
    }
}
