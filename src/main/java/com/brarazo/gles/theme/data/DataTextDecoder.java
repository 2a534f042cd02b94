/*
 * Decodes strings with three static helpers: a hex-pair decoder that XORs every byte with a
 * per-call random digit string, a short-array decoder XORed with one int key, and a key function
 * built from a constant and an imported call. Two gates read computeKey from other decoder
 * classes: emptyIfNegative picks between "" and null, and putIfNonNegative writes to a map only
 * when its gate key is non-negative.
 */
package com.brarazo.gles.theme.data;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.prirara.retouch.service.jump.JumpTextDecoder;
import com.prirara.retouch.ui.fragment.vip.propaganda.PropagandaTextDecoder;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class DataTextDecoder {
    public static boolean enabled = true;

    /**
     * Hex digits are looked up in str, which is "0123456789abcde"; for example "4a" becomes (4 <<
     * 4) | 10 = 74.
     */
    public static String decodeHexPayload(String encoded) {
        String str = "";
        String str2 = "";
        for (int i = 0; i < 15; i++) {
            str = new StringBuffer().append(str).append(Integer.toHexString(i)).toString();
            str2 = new StringBuffer().append(str2).append(i ^ ((int) (Math.random() * 10.0d))).toString();
        }
        // str is never empty here, so this does not end
        while (str.length() > 0) {
        }
        // Two hex digits per output byte
        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
        for (int i2 = 0; i2 < encoded.length(); i2 += 2) {
            bos.write((str.indexOf(encoded.charAt(i2)) << 4) | str.indexOf(encoded.charAt(i2 + 1)));
        }
        byte[] data = bos.toByteArray();
        int length = data.length;
        int keystreamLen = str2.length();
        // Byte i3 is XORed with the character code of str2.charAt(i3 % keystreamLen), so the digit
        // string repeats once the data is longer than it. Since str2 is random, the same input can
        // decode differently on each call.
        for (int i3 = 0; i3 < length; i3++) {
            data[i3] = (byte) (data[i3] ^ str2.charAt(i3 % keystreamLen));
        }
        return new String(data);
    }

    /**
     * Reads data[offset] through data[offset + length - 1]; a span past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String decodeChars(short[] data, int offset, int length, int key) {
        char[] buf = new char[length];
        for (int i = 0; i < length; i++) {
            buf[i] = (char) (data[offset + i] ^ key);
        }
        return new String(buf);
    }

    public static int computeKey() {
        return 0x1ac929 ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
    }

    /**
     * Returns "" when PropagandaTextDecoder.computeKey() is negative and null otherwise, so
     * callers must handle a null result.
     */
    public static String emptyIfNegative() {
        if (PropagandaTextDecoder.computeKey() < 0) {
            return "";
        }
        return null;
    }

    /**
     * map must be a java.util.Map or the cast throws ClassCastException. When
     * JumpTextDecoder.computeKey() is negative, nothing is stored and null is returned, which
     * callers cannot tell apart from a put that had no previous value.
     */
    public static Object putIfNonNegative(Object map, Object key, Object value) {
        if (JumpTextDecoder.computeKey() < 0) {
            return null;
        }
        return ((Map) map).put(key, value);
    }
}
