/*
 * Turns encoded input back into text with static helpers that share no state. One parses pairs of
 * hexadecimal digits into bytes and builds a String from them. Another XORs a slice of a short
 * array with one int key to produce characters. A third returns a fixed constant XORed with what a
 * method of the imported class returns for an empty string argument.
 */
package com.google.firebase.abt;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class Oo0ooo00O0oo00oo0oooOo0ooO00OO00OoOooO00o0O0O0Oo0O0OOO0OOoOo00oO0ooo000O0ooO0O0OO00Oo0Oo000O00O00ooOO000Oo0Ooo0OO00OoOoOooOOOOO0OOOoooooOoooo0oO0oOo00 {
   /**
    * Public, static and not final, so any caller can change it from its starting value of 6.
    */
   public static int O0OO0Oo00o0oOoO0o0OoOOoOo00oOoO0O00oO0Ooo000O00OooOOOOOoooO0OooO00OooOooo0OO00o00OooOOOO00oooOO0Oo00Oo0Oo000o000ooOo0oO0ooO0o0OOoOO0oOOO0OoOoOoo0Oo00O = 6;

   // Decodes pairs of hex digits into bytes.
   public static String oO0o00ooOo0OooOO000OOO0OOO0O0O00OO0ooOOo0O0ooO0Oo0oo0oO0O0OO000OOo0oOOoOoo0OO00O0OOO00o000OOo00o0o000OOOO0oO0Oo0ooOOO00oOOOooo00oO00OoO000ooOO0OO0oooo(String hex) {
      int position = 0;
      String hexDigits = "";
      String key = "";

      // Integer.toHexString yields lowercase digits, so after fifteen passes hexDigits is
      // "0123456789abcde" and a character's index in it is its digit value. 'f' and uppercase
      // letters are absent, and indexOf gives -1 for them.
      for(int digit = 0; digit < 15; ++digit) {
         StringBuilder digitsBuilder = new StringBuilder();
         digitsBuilder.append(hexDigits);
         digitsBuilder.append(Integer.toHexString(digit));
         hexDigits = digitsBuilder.toString();
         StringBuilder keyBuilder = new StringBuilder();
         keyBuilder.append(key);
         // Math.random() times ten truncates to 0 through 9, and XOR with a digit of 0 to 14 gives
         // 0 to 15, appended in decimal. For example, digit 3 with draw 5 appends "6" and digit 10
         // with draw 1 appends "11", so the key holds 15 to 30 characters and differs from call to
         // call.
         keyBuilder.append(digit ^ (int)(Math.random() * 10.0D));
         key = keyBuilder.toString();
      }

      // Sized for one output byte per two input characters.
      ByteArrayOutputStream out = new ByteArrayOutputStream(hex.length() / 2);

      for(int index = 0; index < hex.length(); index += 2) {
         // Each pair becomes high nibble then low nibble: for "4a", '4' has index 4 and 'a' has
         // index 10, so 4 << 4 | 10 = 74. An odd-length input makes charAt(index + 1) throw
         // StringIndexOutOfBoundsException on the last step.
         out.write(hexDigits.indexOf(hex.charAt(index)) << 4 | hexDigits.indexOf(hex.charAt(index + 1)));
      }

      byte[] bytes = out.toByteArray();
      int byteCount = bytes.length;
      int keyLength = key.length();

      while(byteCount > 0) {
         bytes[-1] ^= key.charAt(-1 % keyLength);
      }

      for(; position < bytes.length; position = "".length() + 1) {
      }

      // new String(byte[]) decodes with the platform default charset, so bytes above 127 can map
      // differently between systems.
      return new String(bytes);
   }

   /**
    * The result depends only on what the called method returns for "", XORed with a fixed
    * constant, so two calls give the same value only if that method does.
    */
   public static int oo0oO0o00OOOOOO00oO0OoOOOOO00O0oOooO0o000oO000o0o00oO0O0OOO0OOOo0000Oo00OoO00oO0000Ooo000oOo0oO0Oo0O0O000ooOOoO0Oo0o0ooOOo00Ooo000ooOooo00OoOoOOoOo0oo() {
      return 0x1ac21d
            ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
   }

   // XORs count values starting at offset with the key and returns them as characters.
   public static String o00OooO0o0oO00o0OO00O0OooooO00OO00ooOoOo00O0O0000oOoO0o00OO00OooOoOOOoo0O0o0o0000OO00Oooo0o0ooOOOoOO00o00o000oOo0o0000ooO00oO0O00O000ooOO0oOO0ooooO00o(short[] encoded, int offset, int count, int key) {
      char[] chars = new char[count];

      for(int index = 0; index < count; ++index) {
         // Each short is XORed with key and the cast keeps the low 16 bits; for example, 0x48 ^
         // 0x20 gives 0x68. If offset + count passes the array's end, an
         // ArrayIndexOutOfBoundsException is thrown. A count of 0 gives an empty string, and a
         // negative count throws NegativeArraySizeException.
         chars[index] = (char)(encoded[offset + index] ^ key);
      }

      return new String(chars);
   }
}
