/*
 * Static string helpers that share no state. The hex decoder XORs every decoded byte with a key
 * built from Math.random(), so the same input can decode to different text on separate calls. The
 * short-array helper XORs a slice with one int key. One method XORs a constant with an imported
 * call's result, and another returns an empty string or null depending on MaskProvider.mask().
 */
package com.google.firebase.abt.component;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import fc.MaskProvider;

import java.io.ByteArrayOutputStream;

public class OoO0o0o000o0oo000O0o0o0ooOoOO0O00O0000o0OOO00o0ooooo0o0o0o0o0ooo0oOOo0oO0O0o0O0oooOO0oOo0oOOoooOOo0OOoOo0OO00O0OooOOooo0O000OOOOO0O000oO0oO000OOO0oO00 {
   /**
    * Public mutable static starting at 16.
    */
   public static int Ooo0oo0O0o000OoOoO0ooo0O0oO0OoOo00O0oOooOOO00OOOO0OoOoo00oO0oOOO000Oo0OOoO0OOoOoo00oooo0Oo0000OOO0oO00OOOo0oOOO0OoOOooo0000o0oooOO0oo00oOOo0oO0o00Oooo = 16;

   // Decodes pairs of hex digits into bytes and XORs them with a randomly generated digit key.
   public static String o0O00O00OooOOOOOOoo00oOOOo0O00Ooo0OOoOoO000ooo0Oo0O00oO000OO00O00oOo0o0o0o00o00O0o0ooO0ooOo0O0O0oO0oOo00O00OO00O00000ooOoo0oo0oo0oo0o0o00Ooo0oooOO00Oo(String hex) {
      int position = 0;
      String hexDigits = "";
      String key = "";

      // The alphabet becomes "0123456789abcde", so indexOf gives a nibble value of 0 to 14 for
      // those characters and -1 for anything else, including 'f' and uppercase digits.
      for(int digit = 0; digit < 15; ++digit) {
         StringBuilder digitsBuilder = new StringBuilder();
         digitsBuilder.append(hexDigits);
         digitsBuilder.append(Integer.toHexString(digit));
         hexDigits = digitsBuilder.toString();
         StringBuilder keyBuilder = new StringBuilder();
         keyBuilder.append(key);
         // Each entry is digit XOR a draw of 0 to 9, written in decimal as one or two characters,
         // so the key length is between 15 and 30 and is never zero.
         keyBuilder.append(digit ^ (int)(Math.random() * 10.0D));
         key = keyBuilder.toString();
      }

      ByteArrayOutputStream out = new ByteArrayOutputStream(hex.length() / 2);

      for(int index = 0; index < hex.length(); index += 2) {
         // Two input characters make one byte, high nibble first. An odd-length input throws
         // StringIndexOutOfBoundsException when charAt(index + 1) passes the end.
         out.write(hexDigits.indexOf(hex.charAt(index)) << 4 | hexDigits.indexOf(hex.charAt(index + 1)));
      }

      byte[] bytes = out.toByteArray();
      int byteCount = bytes.length;
      int keyLength = key.length();

      // The key repeats through index % keyLength, and its characters are the ASCII digits 48 to
      // 57. For example, byte 74 with key char '6' (54) gives 74 ^ 54 = 124, and the compound
      // assignment casts the result back to byte.
      for(int index = 0; index < byteCount; ++index) {
         bytes[index] ^= key.charAt(index % keyLength);
      }

      for(; position < bytes.length; position = "".length() + 1) {
      }

      return new String(bytes);
   }

   /**
    * Returns a fixed constant XORed with what the imported class's method gives for an empty
    * string.
    */
   public static int O000OO000oOOOooo0oO0OoO0oOo0O0oOoOOOoOOOoOO0oOoO0O0oOOo0oO0O000oOoOO0OoO0Ooo0Oo0oOooO0oOoooO000OooOOOOO000o0ooO0ooooo0oo0OOO0O0OoOO00o00OOOoOOO0OOo0o0() {
      return 0xffe558b9
            ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
   }

   // XORs count values starting at offset with the key and returns them as characters.
   public static String OO0O0o0000ooO0OOOo0oOO0OO0oO00oOoO0oOo00oo0oOOOoo00OOooo00OOOOO0o0Oo0oo000o00000oO00000oOOo0oOOoOo0O000o0o000ooO0OO0o00oOo00OOO0OoOoOOOo0oOOoooOOo0O00(short[] encoded, int offset, int count, int key) {
      char[] chars = new char[count];

      for(int index = 0; index < count; ++index) {
         // Each entry is XORed with key and narrowed to char, keeping the low 16 bits. If offset +
         // count goes beyond the array's length, ArrayIndexOutOfBoundsException is thrown; a count
         // of 0 returns an empty string.
         chars[index] = (char)(encoded[offset + index] ^ key);
      }

      return new String(chars);
   }

   /**
    * Yields "" when MaskProvider.mask() returns zero or more and null when it is negative, so
    * callers must handle null.
    */
   public static String ooo0o000oO000o000OOO0oOoO0OooO00o0ooooOOoOO0oOoo00ooooooOO00OOoO0O00oOOoo0o00o0ooO0OO0oOo0Oo0O0O0o0OOOOOoOO00O0O0o0000o0O0Ooo0O0oooOO0oooOoOOooO00ooOo() {
      return MaskProvider.mask() >= 0 ? "" : null;
   }
}
