/*
 * Static decoding helpers. One maps a short-array slice to chars by XOR with a mask. Another turns
 * a lowercase hex string into bytes and XORs them with a random digit string built in the same
 * call. The two remaining methods each depend on an int returned by a method of another class: one
 * XORs it with a fixed constant, the other uses its sign to choose between a literal and null. No
 * state is shared between the methods.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.checkerframework.checker.formatter;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.cookie.params.Ooo0ooOOOOO0Oo0oO00oo0OOOoO00OOo00OooooOoO0oOOoO0O0oo00Oo00oOO0ooO000O0Oo0Ooo000Ooo0ooOo0oOooOOoo0Oo0o0oO000o00oO0O0o0O0o0OoOO00OOO0OO00OOoo0OOOoooo00;

import java.io.ByteArrayOutputStream;

public class OOOoOoO0000O0O00o000000O00OoOo0O00oO0O000oOoOOo00O0OO0O0OO00oOoOOOo0o0OOOO000oo0OO00OoOOoOOo0OooO00o000o00OoOooo0000OOOO0OOoOoOOo0000oO00OOoOO0o00000O {
  /**
   * Starts as true.
   */
  public static boolean O0oO0O0oOO0OOo00OO00oO0OooOOOOooooO0oooOOOo0Oo0O00o00oo00OoOOo0oo0o00oOOOO000OO0OOo0OoO000OOo0O0OOOO0oo00OOO0O0o0O00oO0o00oO0ooooOo0ooooOOoo0o0oOO0Ooo = true;

  public static String O0o0O00oO00oOO000Oo0ooO0O0oOoooOo00O0OOo0oOoOO000Oo00ooOOOO0O0oOoOO00oOoOo00000o0O0O00Ooo0Oo0ooO0OOO00o0oOoOo0O0o00Oo00oooO0O00Oo000000ooooOOOO00OoO0O(short[] array, int offset, int length, int mask) {
    char[] cs = new char[length];
    for (int i = 0; i < length; i++) {
      // The char cast keeps the low 16 bits of each short XOR mask, e.g. 0x41 ^ 0x20 gives 0x61;
      // offset + length past the array end throws.
      cs[i] = (char) (array[offset + i] ^ mask);
    }

    return new String(cs);
  }

  public static int O0oooOOOo0ooOO0Ooooo0o000ooo0ooO0OoOOooOo0O0ooO0O0oooOOOO0o0oO0O00O0oO0000O0OoOoo00O00oOOO0OO0O0O00Oooo0O00o0oOOO0OOoO0O00O0ooOOO0000OOOOo00oo0o00o0OO() {
    // Returns this constant XORed with the called method's int for the given literal.
    return 0x1ab200
        ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0(
            (Object) "\u06e2\u06df\u06df");
  }

  public static String OoOO0OOOOOOoOO0oOO0o000ooO0OooO0oO0OOOO0oOO000Oo0OOO00oO00OO00o00oOO00Oo0oOo000Ooo0O000OooOo00oO00000OOOOooOOO00O0OoO0o0O000OOOOo0O0oo00oOoOoOooOoOooo() {
    // Yields the literal only when the called method returns zero or more, otherwise null, so
    // callers must handle null.
    return Ooo0ooOOOOO0Oo0oO00oo0OOOoO00OOo00OooooOoO0oOOoO0O0oo00Oo00oOO0ooO000O0Oo0Ooo000Ooo0ooOo0oOooOOoo0Oo0o0oO000o00oO0O0o0O0o0OoOO00OOO0OO00OOoo0OOOoooo00.oo0O0000oO0oo0ooOO0o000o00oo0Ooo0ooOo0OoooOOo0oOooo0OOOo0O0o0oO0oO0O0oO0Ooo0ooooOOO0O0o0o0Ooo0o000Ooo0o0Ooo0o00OoOOOO00OO00ooOoO0000OooOo00OO0o00ooO00()
        >= 0
        ? "\u06e4\u06e2\u06e6"
        : null;
  }

  public static String OoOoooO0Ooo00O0OooO00o0O0oOoOooooOOOooo0ooOOO00oooO00Oo0000oOOO0o0oooO0OOo00oOOOoo0OOOOooo0OO0OOooO0OooOo0O0oo0OoOoO0O000oO0oo000oO0oOooO00OoOOOOOO0oo(String hex) {
    String table = "";
    String encoding = "";
    byte bytes[] = null;

    // table ends as "0123456789abcde" (hex for 0 to 14); encoding gains one or two digits per step
    // from a random 0 to 9 value XORed with i.
    for (int i = 0; i < 15; i++) {
      table = table + Integer.toHexString(i);
      int rc = (int) (Math.random() * 10);
      encoding = encoding + (rc ^ i);
    }

    // table is never empty here, so this never ends
    while (table.length() > 0) {}

    ByteArrayOutputStream data = new ByteArrayOutputStream(hex.length() / 2);
    for (int i = 0; i < hex.length(); i += 2) {
      // Pairs of hex chars form one byte, e.g. "1a" gives (1 << 4) | 10 = 26; an odd length throws
      // on the second charAt.
      data.write((table.indexOf(hex.charAt(i)) << 4) | table.indexOf(hex.charAt(i + 1)));
    }

    bytes = data.toByteArray();
    for (int i = 0, length = bytes.length, l = encoding.length(); i < length; i++) {
      // The key is encoding's digit char codes, reused from the start via i % l.
      bytes[i] = (byte) (bytes[i] ^ encoding.charAt(i % l));
    }
    // Uses the platform default charset.
    return new String(bytes);
  }
}
