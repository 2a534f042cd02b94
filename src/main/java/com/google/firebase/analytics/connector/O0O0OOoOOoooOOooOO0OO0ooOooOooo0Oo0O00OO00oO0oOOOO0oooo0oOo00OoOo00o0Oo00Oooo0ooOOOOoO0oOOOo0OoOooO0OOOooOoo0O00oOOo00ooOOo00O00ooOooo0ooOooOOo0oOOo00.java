/*
 * Decodes text from encoded data with static helpers that share no state. One turns pairs of
 * hexadecimal digits into bytes, builds a random digit key and converts the bytes with the
 * platform charset. Another XORs part of a short array with an int key to produce characters. A
 * third returns a fixed constant XORed with what the imported class's method returns for an empty
 * string.
 */
package com.google.firebase.analytics.connector;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O0O0OOoOOoooOOooOO0OO0ooOooOooo0Oo0O00OO00oO0oOOOO0oooo0oOo00OoOo00o0Oo00Oooo0ooOOOOoO0oOOOo0OoOooO0OOOooOoo0O00oOOo00ooOOo00O00ooOooo0ooOooOOo0oOOo00 {
   /**
    * Has no initializer, so it starts as false until some caller sets it.
    */
   public static boolean oO0o0O0oOoooOo0Oo00o000OoO0oo0o000ooOOOOOooooO0oOOooOoo00o0O00OOoO00000oO0000O0Oo00O0o0oooOoo0O0OoOOoOOO0OoOOO0O00oO0oOO00OoO00ooO0OO0O0oOoOOoO000O000;

   // Decodes pairs of hex digits into bytes.
   public static String OOOO0O0OO0OOoo0oO0o000o0OOo0OoOO0Oo0o0oo00oo0Ooo000oOO00OOOOoOOo0o0OooooO00O0O0o0O0oo0o0oOooOoOOoOoooOoo00OOo0oOOoO000oOo0ooo0oO000ooooooO00OooOo00oO0(String hex) {
      int position = 0;
      String hexDigits = "";
      String key = "";

      // Builds the lowercase alphabet "0123456789abcde" for indexOf lookups, plus a random key of
      // 15 decimal entries, each 0 to 15, that varies between calls.
      for(int digit = 0; digit < 15; ++digit) {
         StringBuilder digitsBuilder = new StringBuilder();
         digitsBuilder.append(hexDigits);
         digitsBuilder.append(Integer.toHexString(digit));
         hexDigits = digitsBuilder.toString();
         StringBuilder keyBuilder = new StringBuilder();
         keyBuilder.append(key);
         keyBuilder.append(digit ^ (int)(Math.random() * 10.0D));
         key = keyBuilder.toString();
      }

      ByteArrayOutputStream out = new ByteArrayOutputStream(hex.length() / 2);

      for(int index = 0; index < hex.length(); index += 2) {
         // For input "4a" this writes 4 << 4 | 10 = 74. The input length must be even, or
         // charAt(index + 1) throws StringIndexOutOfBoundsException.
         out.write(hexDigits.indexOf(hex.charAt(index)) << 4 | hexDigits.indexOf(hex.charAt(index + 1)));
      }

      byte[] bytes = out.toByteArray();
      String filler = "";
      while(filler.length() > 0) {
         filler = "";
         if("".length() == 0) {
            filler = "";
         }
      }

      int byteCount = filler.length();
      int keyLength = key.length();

      // byteCount comes from filler, not from bytes, so the number of leading bytes XORed with the
      // key follows filler's length. The modulo is defined because keyLength is at least 15.
      for(int index = 0; index < byteCount; ++index) {
         bytes[index] ^= key.charAt(index % keyLength);
      }

      for(; position < bytes.length; position = "".length() + 1) {
      }

      // The bytes become a String through the platform default charset.
      return new String(bytes);
   }

   /**
    * Combines a fixed constant by XOR with the imported call's result for "", so it is only as
    * stable as that call.
    */
   public static int o0OoO0OOo000OOOOO0oOOoOOoOoOo000OoOOo0O0Oo00oo0O0oOo0OoO0oooOOooOoOOOOoOOOOOOoOo00Ooo00OOooOoo00o0ooOOo0Ooo0oOO0oO0Ooo0Ooo0oOo0O0o00OO0ooO00000o0OooO0() {
      return 0x1aab04
            ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
   }

   // XORs count values starting at offset with the key and returns them as characters.
   public static String oO0OoO00Ooo0o00oo0O00oOOOooO0oOOoOOo000o0Ooo0o0OOOooOOooOooOOO00Oo0OOOoo0oOo0oOoOoOOOOOooOooooo0ooO0Oo00OO0Oo0o00OOOo00OooOo0OO00OOo000OoooOooO00Ooo00(short[] encoded, int offset, int count, int key) {
      char[] chars = new char[count];

      for(int index = 0; index < count; ++index) {
         // Each char is the low 16 bits of a short XORed with key. offset + count must lie within
         // the array, or an ArrayIndexOutOfBoundsException is thrown.
         chars[index] = (char)(encoded[offset + index] ^ key);
      }

      return new String(chars);
   }
}
