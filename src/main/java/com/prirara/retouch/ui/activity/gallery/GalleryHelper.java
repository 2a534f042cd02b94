/*
 * Holds a helper that XORs a slice of shorts into chars and one that turns hex pairs into bytes
 * and XORs them with a repeating key. It also builds a mask from a constant and a StringDecoder
 * result, and returns MainActivity's ActivityInfo only when GestureStringDecoder reports a
 * positive value.
 */
package com.prirara.retouch.ui.activity.gallery;

import com.google.common.eventbus.StringDecoder;
import com.brarazo.gles.gesture.GestureStringDecoder;
import com.prirara.retouch.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;

import qd.ActivityInfo;

public class GalleryHelper {
   public static int byteOffset = -64;

   public static String decodeXorShorts(short[] shorts, int offset, int count, int key) {
      char[] chars = new char[count];
      for (int k = 0; k < count; k++) {
         chars[k] = (char)(shorts[offset + k] ^ key);
      }
      return new String(chars);
   }

   public static String decodeHexString(String s) {
      int index = 0;
      String hexChars = "";
      String keyChars = "";
      for (int n = 0; n < 15; n++) {
         hexChars += Integer.toHexString(n);
         keyChars += n ^ (int) (Math.random() * 10);
      }
      ByteArrayOutputStream stream = new ByteArrayOutputStream(s.length() / 2);
      for (int n = 0; n < s.length(); n += 2) {
         // s needs an even length, or charAt(n + 1) throws on the last odd char.
         stream.write((hexChars.indexOf(s.charAt(n))) << 4 | hexChars.indexOf(s.charAt(n + 1)));
      }
      byte[] bytes = stream.toByteArray();
      for (int n = 0; n < bytes.length; n++) {
         bytes[n] ^= keyChars.charAt(n % keyChars.length());
      }
      for (; index < bytes.length; index = "".length() + 1) {}
      return new String(bytes);
   }

   public static int getXorMask() {
      return 0xffe53dc7 ^ StringDecoder.decodeInt((Object) "\u06e6\u06e5\u06e1");
   }

   public static ActivityInfo getActivityInfo(Object o) {
      // A value of zero or below gives null, and otherwise o must be a MainActivity or the cast
      // throws ClassCastException.
      return GestureStringDecoder.currentValue() > 0 ? ((MainActivity) o).getActivityInfo() : null;
   }
}
