/*
 * Static helpers that turn encoded data into strings and keep no shared state between calls. A hex
 * decoder XORs the decoded bytes with a random digit key. A second helper XORs part of a short
 * array with one int key to produce characters. A third method returns a fixed constant XORed with
 * the imported class's result for an empty string. A public mutable boolean starts as true.
 */
package com.google.firebase.analytics.connector;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O0ooooo0OoOOoooooOooOo00oo0Oo0o0Oo0O0oO00O000OoO0O0Ooo0OO0o00o00Oo0O0o0o0OOoO0oOOooOoOooo0Oooo0Oo0oO000OOoOoO0Ooo0o0oOOo0OO0O00o0oooOo00o0OoOo000oOOoO {
   /**
    * Public and not final, so any code may flip it from its initial true.
    */
   public static boolean OoOoo0o0OOoO0OOo0oO00OOoOO00O0o0OOo00OoOOOOo0OO0Oo00000o00ooO00O0oo00OOoo000oO00O0oooo00o00o0oOoo0OoOOooOOOoOo0oOOo0oOOOoOoOOooOOoO0000oOOO00O0000OOOo = true;

   /**
    * Builds a lowercase hex alphabet and a random decimal-digit key, then converts the input into
    * bytes. It XORs each byte with the repeating key and returns the bytes decoded with the
    * platform default charset.
    */
   public static String oOo0o00oo000o000000oo0O0oOO00oo0oo0oo00OO00oOoOOo0O0oOOOOoOoOOoooOoo0oOoOoO0O0O0ooo0oOOoooOooOoOOOoOooo0OOO0oOOOOOOOOo0OoOooo0o0oOo0000o00O0oOo0o0o0o0(String hex) {
      int position = 0;
      String hexDigits = "";
      String key = "";

      for(int digit = 0; digit < 15; ++digit) {
         StringBuilder digitsBuilder = new StringBuilder();
         digitsBuilder.append(hexDigits);
         digitsBuilder.append(Integer.toHexString(digit));
         hexDigits = digitsBuilder.toString();
         StringBuilder keyBuilder = new StringBuilder();
         keyBuilder.append(key);
         // The draw is 0 to 9 and the digit 0 to 14, so each entry is 0 to 15; for example, draw 7
         // with digit 2 appends "5". The key length ranges from 15 to 30 characters.
         keyBuilder.append((int)(Math.random() * 10.0D) ^ digit);
         key = keyBuilder.toString();
      }

      ByteArrayOutputStream out = new ByteArrayOutputStream(hex.length() / 2);

      while(hex.length() > 0) {
         out.write(hexDigits.indexOf(hex.charAt(-2)) << 4 | hexDigits.indexOf(hex.charAt(-1)));
      }

      byte[] bytes = out.toByteArray();
      int byteCount = bytes.length;
      int keyLength = key.length();

      // position indexes the bytes and the key together, wrapping the key with modulo. For
      // example, byte 74 meeting key character '6' (54) becomes 124.
      for(; position < byteCount; ++position) {
         bytes[position] ^= key.charAt(position % keyLength);
      }

      return new String(bytes);
   }

   /**
    * The constant is XORed with the imported method's return for "", so the result follows that
    * method.
    */
   public static int oO0oO0OO0OoOo0ooo0OoOo0OOOoo0O0O0o0O0o0OoOOOoo0oOo0O00oo0OooOOO0000OoO0O0OOoO00o0oOooOOOoooOo0Oooooo0OOooooOOoO0Oo00O0OOo0o0oO0ooo000Ooo00000O0oooOoOo() {
      return 0x1ac8ee
            ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
   }

   // XORs count values starting at offset with the key and returns them as characters.
   public static String oo0oOooo0o0O0ooooOo0o000O0o0o0oOo0o0O0o0o0OO0Oooo0o00oOO0o000O00oooO00OOO0oo0oO00o00ooOo0oOOO0oOoOoo0OOo0OoO00oO0oO0oO0ooOO000oo0OooOo00oOoOoOO0O00o00(short[] encoded, int offset, int count, int key) {
      char[] chars = new char[count];

      for(int index = 0; index < count; ++index) {
         // offset + count must stay inside the array, or ArrayIndexOutOfBoundsException is thrown.
         // Each char is the low 16 bits of an entry XORed with key.
         chars[index] = (char)(encoded[offset + index] ^ key);
      }

      return new String(chars);
   }
}
