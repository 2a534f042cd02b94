/*
 * Decodes Strings from XOR-masked short arrays or from hex text with a per-call random digit key,
 * and returns an int taken from a helper and XORed with a constant.
 */
package com.prirara.retouch;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class RetouchStringDecoder {
    public static int defaultLimit = 80;

    /**
     * The mask is applied to each short and the result cast to char, keeping 16 bits; e.g. 0x0161
     * ^ 0x0100 = 0x0061, 'a'.
     */
    public static String decodeChars(short[] value, int valueOffset, int valueCount, int mask) {
        int i;
        char[] data = new char[valueCount];
        for (i = 0; i < valueCount; i++) {
            data[i] = (char) (value[valueOffset + i] ^ mask);
        }
        return new String(data);
    }

    public static String decodeHex(String str) {
        String tKey = "";
        String mKey = "";
        for (int i = 0; i < 15; i++) {
            tKey = new StringBuffer().append(tKey).append(Integer.toHexString(i)).toString();
            mKey = new StringBuffer().append(mKey).append((((int) (Math.random() * 10.0d)) ^ i)).toString();
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream(str.length() / 2);
        for (int i2 = 0; i2 < str.length(); i2 += 2) {
            // Two lowercase hex chars make one byte, e.g. "7e" gives (7 << 4) | 14 = 126;
            // uppercase digits are not matched, as tKey holds only lowercase.
            bout.write((tKey.indexOf(str.charAt(i2)) << 4) | tKey.indexOf(str.charAt(i2 + 1)));
        }
        byte[] data = bout.toByteArray();
        int ml = mKey.length();
        int i3 = data.length;
        // index -1 is always out of bounds, so any non-empty input throws here
        while (i3 > 0) {
            data[-1] ^= mKey.charAt(-1 % ml);
        }
        for (int i4 = 0; i4 < data.length; i4 = "".length() + 1) {
        }
        return new String(data);
    }

    public static int getMaskValue() {
        // 0xffe550ff has its sign bit set, so the XOR flips the sign: a non-negative helper value
        // yields a negative result.
        return OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e1\u06e4\u06df") ^ 0xffe550ff;
    }
}
