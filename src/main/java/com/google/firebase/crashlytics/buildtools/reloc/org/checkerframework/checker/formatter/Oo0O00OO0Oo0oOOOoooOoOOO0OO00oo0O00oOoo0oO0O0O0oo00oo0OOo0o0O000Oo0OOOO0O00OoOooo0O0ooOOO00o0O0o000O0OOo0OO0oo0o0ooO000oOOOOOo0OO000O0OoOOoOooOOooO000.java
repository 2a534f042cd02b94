/*
 * Static helpers that rebuild strings from encoded input: a short-array slice XORed with a mask,
 * or lowercase hex parsed into bytes and XORed with a digit string made from Math.random. A
 * further method XORs a fixed constant with an int from another class. The methods are independent
 * and share no state.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.checkerframework.checker.formatter;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class Oo0O00OO0Oo0oOOOoooOoOOO0OO00oo0O00oOoo0oO0O0O0oo00oo0OOo0o0O000Oo0OOOO0O00OoOooo0O0ooOOO00o0O0o000O0OOo0OO0oo0o0ooO000oOOOOOo0OO000O0OoOOoOooOOooO000 {
  /**
   * Has no initializer, so it starts as false.
   */
  public static boolean Ooo0O0Oooo00OoO0oooO0OoOOOo0o0OO00oooO0O00o0o0O0ooOooO0OoOoOo00o0oOOOOoOoO0oOoOO0oOoooo0OoO00OOoOOoo00oOOOO0OO0Ooo0o00o00O0OO0O000oo0OOo0O0O00Oo0oOOO0;

  public static String oO00oo000O0Ooo0oooOo0OooOO00O0oO00OO0Oo00O0o0Oo000O0ooo0O0Oo00oOOOOOO0O0O00oOo00Ooo0o0oOOOO0oOO000oOO00o0O0OooOoO0o0o0o00o000O00o0O0o0o0OOOoOoOoO00oo0(short[] array, int offset, int length, int mask) {
    char[] cs = new char[length];
    for (int i = 0; i < length; i++) {
      // Each short is XORed with mask and cut to 16 bits, e.g. 0x41 ^ 0x20 gives 0x61.
      cs[i] = (char) (array[offset + i] ^ mask);
    }

    return new String(cs);
  }

  public static int O0oOO0O0OO0OoO0OOOOoOOO0oo0Oo00oOo0OOOOO0OoOO0OOooOoOoOo0Oo0OoOOo0O00O0OOO00o00oOO0OoOO0O0O0o0Oo00OOoOoooOO0OOOOO0O0oOO0Oo00OoOo0oo0OooO00OoOOOO00OO0o() {
    // The constant is negative as an int; the result is it XORed with the called method's value
    // for the literal.
    return 0xffe5585f
        ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0(
            (Object) "\u06df\u06e7\u06e6");
  }

  public static String Ooo0O00oo0O0000o0O0oOOoOo0o0oo0ooO0OooO0Oo00o0O0o00Oo0ooooO0000oo0ooo0o0o00oOOOOO0OO00oooooo0O00OOOO0O0o0oo0ooooo000O00O0OoOOoOoOOO0oOO0Oo0ooOoO0O0OO0(String hex) {
    String table = "";
    String encoding = "";
    byte bytes[] = null;

    // Builds the 15-char table "0123456789abcde" and a random digit key of 15 to 30 chars.
    for (int i = 0; i < 15; i++) {
      table = table + Integer.toHexString(i);
      int rc = (int) (Math.random() * 10);
      encoding = encoding + (rc ^ i);
    }

    ByteArrayOutputStream data = new ByteArrayOutputStream(hex.length() / 2);
    for (int i = 0; i < hex.length(); i += 2) {
      // Two hex chars per byte, high digit shifted by 4, e.g. "1a" gives 26; odd lengths throw.
      data.write((table.indexOf(hex.charAt(i)) << 4) | table.indexOf(hex.charAt(i + 1)));
    }

    bytes = data.toByteArray();
    int length = bytes.length;
    int l = encoding.length();
    // index -1 is out of range, so any non-empty result throws here
    while (length > 0) {
      bytes[-1] ^= encoding.charAt(-1 % l);
    }

    // pos sticks at 1, so this never ends once more than one byte was decoded
    for (int pos = 0; pos < bytes.length; pos = "".length() + 1) {}
    // Decodes bytes with the platform default charset.
    return new String(bytes);
  }
}
