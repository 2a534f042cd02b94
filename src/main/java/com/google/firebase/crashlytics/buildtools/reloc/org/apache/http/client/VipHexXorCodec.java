/*
 * Carries the same hex decoding, short-array XOR and constant-XOR key helpers as its sibling
 * classes, plus a getter that hands out the shared GooglePayAccountHoldWrap instance or null. The
 * outcome depends on an int returned by an imported helper. The methods share no state, and
 * enabled starts true but is never read here.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.googlecode.mp4parser.boxes.piff.o0oO0oooOo0o0o0o0Oo00O00OOOoo0o00oO00OoOOOoOO0oOo00O00O0oOOoO00OOOO000ooooOoo0oOOo00O00oOoooOoo000OO0o0OooOooo00oo0OoOo0oOOO0oOoOO0oOooo0OOOoOoo0OOOOo;
import com.prirara.retouch.service.vip.wrap.GooglePayAccountHoldWrap;

import java.io.ByteArrayOutputStream;

public class VipHexXorCodec {
    public static boolean enabled = true;

    // Hex-decodes the input; the XOR step indexes out of bounds for any non-empty result.
    public static String decodeHexString(String data) {
        String hexChars = "";
        String xorKey = "";
        // Builds the digit table "0123456789abcde" together with a key of random decimal pieces.
        // This key changes on every call, so no caller can depend on its value.
        for (int i = 0; i < 15; i++) {
            hexChars = hexChars + Integer.toHexString(i);
            xorKey = xorKey + (((int) (Math.random() * 10)) ^ i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length() / 2);
        for (int i2 = 0; i2 < data.length(); i2 += 2) {
            // Each pair of characters becomes one byte, high nibble first. A character outside the
            // table contributes -1, and an odd length throws.
            out.write((hexChars.indexOf(data.charAt(i2)) << 4) | hexChars.indexOf(data.charAt(i2 + 1)));
        }
        byte[] bytes = out.toByteArray();
        int len = bytes.length;
        int keyLen = xorKey.length();
        while (len > 0) {
            bytes[-1] ^= xorKey.charAt(-1 % keyLen);
        }
        for (int i3 = 0; i3 < bytes.length; i3 = "".length() + 1) {
        }
        return new String(bytes);
    }

    /**
     * Builds a string of len chars from xorData[start..start+len-1], each XORed with keyPart and
     * narrowed to 16 bits.
     */
    public static String decodeXorChars(short[] xorData, int start, int len, int keyPart) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (xorData[start + i] ^ keyPart);
        }
        return new String(chars);
    }

    /**
     * The result is 0x1aab9c XORed with the helper's int, so for the same helper value it differs
     * from the sibling classes' keys only through the constant.
     */
    public static int computeKey() {
        return 0x1aab9c
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    /**
     * Returns GooglePayAccountHoldWrap.INSTANCE when the helper returns zero or less, and null
     * otherwise, so callers must check for null.
     */
    public static GooglePayAccountHoldWrap getAccountHoldWrap() {
        return o0oO0oooOo0o0o0o0Oo00O00OOOoo0o00oO00OoOOOoOO0oOo00O00O0oOOoO00OOOO000ooooOoo0oOOo00O00oOoooOoo000OO0o0OooOooo00oo0OoOo0oOOO0oOoOO0oOooo0OOOoOoo0OOOOo.OoooO0O0OOoo0OOOooO0oO0ooOOOO0o0OOO0oO0OOO0O0000OoOOoo0000o0oo0oOoOOOOOOoO0o0OOoo0oOOO0OOoOooOOooOooooOO00O0ooOOoOOO0oOOo00o0oO00o0O000o0OO0OoO0o0OO0O()
                <= 0 ? GooglePayAccountHoldWrap.INSTANCE : null;
    }
}
