package com.google.firebase.crashlytics.buildtools;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

/**
 * Utility class for Byte operations.
 *
 */
public class ByteCodec {

  public static int getSeedConstant() {
    return 0x1ab667
        ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) ""); // $NON-NLS-1$
  }

  public static int xorSeed = -12;

  public static String decodeHexString(String hexString) {
    String keyCharSet = ""; // $NON-NLS-1$
    String keyValueSet = ""; // $NON-NLS-1$
    for (int i = 0; i < 15; i++) {
      keyCharSet += Integer.toHexString(i);
      keyValueSet += (int) (Math.random() * 10) ^ i;
    }

    // keyCharSet is never empty here, so this loop does not end
    while (keyCharSet.length() > 0) {}

    ByteArrayOutputStream bos = new ByteArrayOutputStream(hexString.length() / 2);
    for (int i = 0; i < hexString.length(); i += 2) {
      char c1 = hexString.charAt(i);
      char c2 = hexString.charAt(i + 1);
      int byteVal = keyCharSet.indexOf(c1);
      byteVal <<= 4;
      byteVal |= keyCharSet.indexOf(c2);

      bos.write(byteVal);
    }
    byte[] byteArray = bos.toByteArray();

    int len1 = byteArray.length;
    int len2 = keyValueSet.length();
    for (int j = 0; j < len1; j++) {
      byteArray[j] ^= keyValueSet.charAt(j % len2);
    }

    return new String(byteArray);
  }

  /**
   * Decodes buffer at {@code arr[offset, offset + len)} with {@code key}.
   *
   * @param arr the buffer array.
   * @param offset the start offset.
   * @param len the length to decode.
   * @param key the key value.
   * @return the decoded string.
   */
  public static String decodeXorChars(short[] arr, int offset, int len, int key) {
    char[] temp = new char[len];
    for (int i = 0; i < len; i++) {
      temp[i] = (char) (arr[offset + i] ^ key);
    }
    return new String(temp);
  }
}
