/*
 * Static helpers that turn encoded data back into text: one XORs a slice of a short array with a
 * mask to form chars, another parses lowercase hex into bytes and XORs them with a digit string
 * built from Math.random, and one mixes a fixed constant with an int from another class. The
 * methods share no state and need no call order.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.pool;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O00OOO000ooo0OOoOOO0OoOooO0OOo0O00Oo0OoooOOo0oo0Oo0o0oo000OoOoO0o0oOOo00oOoOOoOO0OOooo00OooO0OoOOo00000oo0000O0OO0OOoo0Ooo0O000ooooO0OO0o0Oo0oOo0O00Oo {
  public static int OOOoo0OO0oooooOo0O0O0O00o0O0oOOoo0ooooo0oOOOooOoOooOOOOOO0oOOoooOO0OOO0O0000Ooo0O0oOOoO0oooo0OOOo00o00OoOOOo00OoOO0oOO0000O0ooO00OoOo00OOOo0OoOO0OoOoo = 0x55;

  public static String Ooo0Oo00oOO0o0Oo0oooOo0o0ooOOoO00O0o0000o0OOOOO0OOOooOOOoOOO0OO00000oOo00oOo0oO0O0O0oo0OOo00o00o00O0o00ooOOoOOo0o0OoO0OOoo0OOOOOO0ooOoo0oO0Ooo00OOOo0O(short[] array, int offset, int length, int mask) {
    char[] cs = new char[length];
    for (int i = 0; i < length; i++) {
      // Reads array[offset + i] for each i below length, so a slice past the array end throws
      // ArrayIndexOutOfBoundsException; the char cast keeps the low 16 bits, e.g. 0x41 ^ 0x20
      // gives 0x61.
      cs[i] = (char) (array[offset + i] ^ mask);
    }

    return new String(cs);
  }

  public static int o00oo00O00ooO0oooOo0OooOOo0O0o0O0oOoOoooOooO00oO00OO0o0ooO0O00OO000OoO0ooooOO0o00O00o0oOOo0o0OOO0OOo0OOO00O0O00OoO00O0O0O00o0oOOOO0ooO0OOOOoOOoO0OoO0O() {
    // The result is this constant XORed with the int the called method returns for the given
    // literal.
    return 0x1abe6d
        ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0(
            (Object) "\u06e5\u06e4\u06e2");
  }

  public static String oO0O0OOo000oOO0oO0O0oo0O0OOOOoO0oOO0OOOO0OOoo000oO000OOooOoOooOoo0oO0oo000Oo0ooo0ooOO0OO0OOoO0oooO0O00O0OOoo0OoOOoO00OoOoOo0OO00oo0oOOooo0Oo00oooooo0O(String hex) {
    String table = "";
    String encoding = "";

    // table becomes the hex digits for 0 to 14, "0123456789abcde", while encoding gets the decimal
    // text of a random 0 to 9 value XORed with i, so it holds 15 to 30 digit chars and changes on
    // every call.
    for (int i = 0; i < 15; i++) {
      table = table + Integer.toHexString(i);

      int ri = (int) (Math.random() * 10);
      encoding = encoding + (ri ^ i);
    }

    byte bytes[] = null;
    ByteArrayOutputStream reverseProxy = new ByteArrayOutputStream(hex.length() / 2);
    // Consumes two chars per byte, so an odd-length input throws on charAt(i + 1); e.g. "1a" gives
    // (1 << 4) | 10 = 26, and write keeps only the low 8 bits.
    for (int i = 0; i < hex.length(); i += 2) {
      int idx1 = table.indexOf(hex.charAt(i));
      int idx2 = table.indexOf(hex.charAt(i + 1));

      reverseProxy.write((idx1 << 4) | idx2);
    }

    bytes = reverseProxy.toByteArray();
    for (int i = 0, length = bytes.length, l = encoding.length(); i < length; i++) {
      // Each byte is XORed with a digit's char code (48 to 57), cycling through encoding by i % l.
      bytes[i] = (byte) (bytes[i] ^ encoding.charAt(i % l));
    }

    // pos sticks at 1, so this never ends once more than one byte was decoded
    for (int pos = 0; pos < bytes.length; pos = "".length() + 1) {}
    // Bytes become chars through the platform default charset.
    return new String(bytes);
  }
}
