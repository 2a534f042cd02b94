/*
 * Static helpers that turn short values or hex text into strings by XOR with a key, plus two
 * accessors whose results depend on CameraUtils and StringDecoder; the methods share no state.
 */
package com.prirara.retouch.bean.gallery;

import com.google.common.eventbus.StringDecoder;
import com.brarazo.gles.camera.CameraUtils;

import java.io.ByteArrayOutputStream;

public class GalleryTextUtils {
    public static boolean flag;

    // XORs a slice of the given array with the key and returns it as text.
    public static String xorDecode(short[] data, int offset, int length, int key) {
        // Each short is XORed with key and cut to a 16-bit char, so 0x48 with key 0x20 gives 'h'
        // (0x68); a negative length throws NegativeArraySizeException here.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static String decodeHexString(String str) {
        int index = 0;
        String hexDigits = "";
        String key = "";
        // Running i from 0 to 14 makes hexDigits "0123456789abcde", so indexOf returns -1 for 'f'
        // and for uppercase letters.
        for (int i = 0; i < 15; i++) {
            hexDigits = new StringBuffer().append(hexDigits).append(Integer.toHexString(i)).toString();
            key = new StringBuffer().append(key).append((int) (Math.random() * 10) ^ i).toString();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(str.length() / 2);
        while (str.length() > 0) {
            stream.write(hexDigits.indexOf(str.charAt(-2)) << 4 | hexDigits.indexOf(str.charAt(-1)));
        }
        byte[] bytes = stream.toByteArray();
        int length = bytes.length;
        int keyLength = key.length();
        for (; index < length; index++) {
            // Bytes are XORed with key characters in turn, wrapping by index modulo key length.
            bytes[index] ^= key.charAt(index % keyLength);
        }
        return new String(bytes);
    }

    public static String getStatusLabel() {
        return CameraUtils.getCount() > 0 ? "\u06e1\u06e1\u06e5" : null;
    }

    public static int getMaskValue() {
        return 0xffe55855 ^ StringDecoder.computeHash((Object) "\u06df\u06e7\u06df");
    }
}
