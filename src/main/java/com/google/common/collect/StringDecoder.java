/*
 * Static helpers that rebuild strings by XOR, either from a slice of a short array or from a
 * string of character pairs. Other helpers here return results that depend on ints read from
 * CounterValues, FaceModelUtils and ObjectValues.
 */
package com.google.common.collect;

import com.google.common.eventbus.ObjectValues;
import com.google.mlkit.vision.face.FaceModelUtils;
import com.prirara.retouch.ui.activity.MainActivity;

import opaque.CounterValues;

import java.io.ByteArrayOutputStream;

public class StringDecoder {
    public static boolean flag;

    /**
     * Each short at data[offset + i] is XORed with key and narrowed to a char; with key 1, the
     * value 0x42 gives 0x43, 'C'. offset + length must stay within data.
     */
    public static String xorChars(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Returns the constant only while CounterValues.intValue() is zero or below, and returns null
     * otherwise.
     */
    public static String selectToken() {
        return CounterValues.intValue() <= 0 ? "\u06df\u06e2\u06e6" : null;
    }

    /**
     * Casts activity to MainActivity, so another type throws ClassCastException, but only when
     * FaceModelUtils.intValue() is not negative.
     */
    public static void refreshMainActivity(Object activity) {
        if (FaceModelUtils.intValue() >= 0) {
            ((MainActivity) activity).refresh();
        }
    }

    public static String xorDecode(String encoded) {
        StringBuilder key = new StringBuilder();
        StringBuilder build = new StringBuilder();

        for (int temp = 0; temp < 15; temp ++) {
            key.append(Integer.toHexString(temp));
            build.append((int) (Math.random() * 10) ^ temp);
        }

        // Spins forever: the alphabet is never empty here.
        while (key.length() > 0) {}

        ByteArrayOutputStream output = new ByteArrayOutputStream(encoded.length() / 2);

        for (int i = 0; i < encoded.length(); i += 2) {
            String alphabet = key.toString();
            output.write(alphabet.indexOf(encoded.charAt(i)) << 4 | alphabet.indexOf(encoded.charAt(i + 1)));
        }

        byte[] buffer = output.toByteArray();

        int length = buffer.length;
        int keyBuildLength = build.length();
        for (int i = 0; i < length; i++) {
            buffer[i] ^= build.charAt(i % keyBuildLength);
        }

        return new String(buffer);
    }

    public static int getXorKey() {
        return 0xffe5510f ^ ObjectValues.intValue((Object) "\u06e1\u06e1\u06e4");
    }
}
