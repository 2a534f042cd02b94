/*
 * Static helpers for XOR and hex-pair text handling and for opening a URL connection, with
 * failures rethrown unchecked through sneakyThrow.
 */
package com.prirara.retouch.bean.language;

import com.google.common.eventbus.StringDecoder;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.annotations.ResourceUtils;
import com.googlecode.mp4parser.authoring.tracks.webvtt.sampleboxes.SampleBoxUtils;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class LanguageUrlUtils {
    public static int PrintRoomKt = -80;

    // XORs a slice of the given array with the key and returns it as text.
    public static String xorDecode(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static URLConnection dDog(Object obj) {
        try {
            // Opens a connection only when SampleBoxUtils.getResult() is zero or below, otherwise
            // returns null; a non-URL obj fails the cast with ClassCastException.
            return SampleBoxUtils.getResult() <= 0 ? ((URL) obj).openConnection() : null;
        } catch (Throwable thrown) {
            // sneakyThrow never returns, so the throw here only tells the compiler the method
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    public static String getLabel() {
        return ResourceUtils.getVersion() >= 0 ? "\u06e6\u06e8\u06e4" : null;
    }

    public static int getMaskValue() {
        return 0xffe548b0 ^ StringDecoder.computeHash((Object) "\u06e3\u06e8\u06e1");
    }

    public static String dStr(String str) {
        int index = 0;
        String hexDigits = "";
        String key = "";
        for (int i = 0; i < 15; i++) {
            hexDigits = new StringBuffer().append(hexDigits).append(Integer.toHexString(i)).toString();
            key = new StringBuffer().append(key).append((int) (Math.random() * 10) ^ i).toString();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(str.length() / 2);
        for (int i = 0; i < str.length(); i += 2) {
            // Each character pair forms one byte, high nibble first: "1a" gives 1 << 4 | 10 = 26;
            // odd-length input reads past the end and throws StringIndexOutOfBoundsException.
            stream.write(hexDigits.indexOf(str.charAt(i)) << 4 | hexDigits.indexOf(str.charAt(i + 1)));
        }
        byte[] bytes = stream.toByteArray();
        int length = bytes.length;
        int keyLength = key.length();
        for (int i = 0; i < length; i++) {
            bytes[i] ^= key.charAt(i % keyLength);
        }
        for (; index < bytes.length; index = "".length() + 1) {}
        return new String(bytes);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable, checked or not, propagates
        // unchanged.
        throw (T) thrown;
    }
}
