/*
 * Helpers that build strings from encoded input and return a constant XORed with a call result.
 * One method XORs a slice of a short array with an int key, one character per short. Another reads
 * a string as hex pairs and XORs the bytes with a key built at random on each call.
 */
package com.google.mlkit.vision.face;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O0oO00OoOoooOo0000ooO000OoO0O00ooOOOOoo00Oo00oOooOOo0oOOoOoo0OoOo0O0O0oO0oOooOOOOoO00Oooo0o0Ooooo00o00ooO0oooOooOoO0O0o0oOO0OO0o000o00oO0OoO0ooo000o00 {

  public static int oO0O0oOO0oooO0o0oo00OO0o000OoOOO0oO000oOOoOO00ooo0O00OOO0O0oOOOOo0OO0Oo0O00ooooOoOoooOo0OoO0OOOoO00O0oooOOOoo0ooO0oO00oooOo0oooOooOO00oO0ooo0oOoOOoOo0 = 98;

  // XORs each short of the slice with the key and returns the characters
  public static String oO00O0OO0oO00OoOO0OOOO0o00OOO0o0OoooOOOoOo00O0O0oO0oO0oo0oooO00OoOo0OO0OOoo0oO0o0OoOooOOOOO0OOoooOO0oOOOo00O0OooO0OOO0oO0O0o00oOO000oO0o00oOO0OOoOOooo(short tShortArr[], int offset,
      int length, int key) {
    // Each char is the low 16 bits of the short XORed with the key; offset plus length must stay
    // within the array.
    char tEncArr[] = new char[length];
    for (int k = 0; k < length; k++)
      tEncArr[k] = (char) (tShortArr[offset + k] ^ key);

    String tString = new String(tEncArr);
    return tString;
  }

  /**
   * The digit table holds only 0 to e and the key changes on every call.
   */
  public static String oo0Oo0ooo0oOoo00O0oOOo0oO0O00ooooOOoooo000o00oOoo000Oo0o0O00ooOo000O00oOoOo0000OOoOOOo0oO00O00ooooOO0OOO0OOOOooo0oOOoO0o0oOOO0oOO0O0OOOoOo0o00Oo0OOooO(String s) {
    String hexDigits = "";
    String key = "";

    // For i = 10 and random digit 0 the key grows by "10", so its length ranges from 15 to 30.
    for (int i = 0; i < 15; i++) {
      hexDigits = hexDigits + Integer.toHexString(i);
      key = key + (i ^ (int) (Math.random() * 10));
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() / 2);

    // throws for any non-empty input
    while (s.length() > 0)
      out.write((hexDigits.indexOf(s.charAt(-2)) << 4) | hexDigits.indexOf(s.charAt(-1)));

    byte bytes[] = out.toByteArray();

    int keyLength;
    // Each byte, last to first, is XORed with the code of the key character at its index modulo
    // the key length.
    for (int pos = bytes.length; pos-- > 0;) {
      keyLength = key.length();
      int keyChar = key.charAt(pos % keyLength);
      int mixed = bytes[pos] ^ keyChar;
      bytes[pos] = (byte) mixed;
    }

    // Uses the platform's default charset.
    String result = new String(bytes);
    return result;
  }

  /**
   * Same pattern as in the other helpers, with its own constant and three-character string.
   */
  public static int ooOO00OoOoOoo000o0OOoooo0oo00o0Oo0o0O0000OooOOOooooo0O0OO0Ooo0oO0OOOOo0o00OooO0OOOoOo00oOOoOooOOOO0O0O0o0o0OO0oOo0ooo0o0O00oOoOoO0OO0ooOooooOOoo0ooO0O() {
    return 0x1abed9
        ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO
            .o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e5\u06e7\u06e3");
  }

}
