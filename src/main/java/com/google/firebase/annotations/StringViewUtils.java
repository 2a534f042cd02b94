/*
 * Provides static helpers that set a TextView's text color or an activity's content view, and that
 * turn a short array or a hex string into a String. Each view setter acts only when a value from
 * another class passes a sign check. decodeXorChars XORs each short with one key, and
 * decodeHexString parses pairs of hex digits into bytes.
 */
package com.google.firebase.annotations;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.base.internal.o0o0oOoOoOOOOOooO0oo0OOOooo0oO0ooO0OO00OO0O00OOOO00O0oo0oo0O000O0o00Oo0OoOOO0OoOO0O0O0oO0oOooO0Oo0o0ooo0OoO0ooOOoooO0oo0oOoo0ooOOOOooO00Oo0OoOOoooo0o0;
import com.googlecode.mp4parser.boxes.apple.O0OooOOoOoooO00OOoooo0oooOoOOo0O0Oo0OOooOO00oooo0O0OOo0Ooo000ooO0oO000OO0O000oO000oOo0o0oOO0OO0o00o0oOOO0O00oO000OooO0o0oooO0oOO0o00O0o0oOOo00O000o0OO;
import com.shuyu.gsyvideoplayer.render.view.o00ooO000OOOoOOOo0o0oOo0OoooOoooOoo0Oo0OOO0OOooO0oOOO000OOoooo0oOo0ooOO0oo0o00o000O0o0Oooo0oO0oOOOO000O0oooo0O0o00oooOoO0oo0O0OOo0Oo0oOoooOoo0ooOOO00o;

import java.io.ByteArrayOutputStream;

/**
 * Utility class for view string operations.
 */
public class StringViewUtils {

  /**
   * ctx must be a TextView or the cast throws ClassCastException; the color is applied only when
   * the external call returns a positive value.
   */
  public static void setViewTextColor(Object ctx, int final_text) {
    if (o00ooO000OOOoOOOo0o0oOo0OoooOoooOoo0Oo0OOO0OOooO0oOOO000OOoooo0oOo0ooOO0oo0o00o000O0o0Oooo0oO0oOOOO000O0oooo0O0o00oooOoO0oo0O0OOo0Oo0oOoooOoo0ooOOO00o.o0o00o00oooOo0o00ooo0o0OOO00OOo0Oo0ooo0O00OO0OooO0O0oOoo0Oo00OOOo0O0Oo0ooOO00OOoOo0Oo0ooOO0Oo0OO0OooO00oooo0oOOOooo0Ooo0oOO0Ooo0O00oOO0OOooOOoO0OO0oO0()
        > 0) {
      ((TextView) ctx).setTextColor(final_text);
    }
  }

  public static int xorConstant() {
    return 0xdcdb
        ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
  }

  /**
   * Returns the empty string when the external value is zero or negative, otherwise null.
   */
  public static String emptyOrNull() {
    return O0OooOOoOoooO00OOoooo0oooOoOOo0O0Oo0OOooOO00oooo0O0OOo0Ooo000ooO0oO000OO0O000oO000oOo0o0oOO0OO0o00o0oOOO0O00oO000OooO0o0oooO0oOO0o00O0o0oOOo00O000o0OO.OOoO0O00O0oOo00o0OooOOOooOOo00Oo00ooo000OOOo00oOOOO0O00o00O0OOooOOOOOOooOO0ooo0OO0o0OO00Oooo0ooo0oo00oo0oo000oO0OO0OOO0oooO0o00ooOooo00oO0OooOooO0oOo0()
        <= 0 ? "" : null;
  }
  public static boolean initialized = true;

  /**
   * ctx must be an AppCompatActivity; the layout is set when the external value is zero or more.
   */
  public static void setActivityContentView(Object ctx, int view) {
    if (o0o0oOoOoOOOOOooO0oo0OOOooo0oO0ooO0OO00OO0O00OOOO00O0oo0oo0O000O0o00Oo0OoOOO0OoOO0O0O0oO0oOooO0Oo0o0ooo0OoO0ooOOoooO0oo0oOoo0ooOOOOooO00Oo0OoOOoooo0o0.oo0O0oooOO000000OoooooOOoOO0oOo0oOOooo000O0000OoOOo0o0oOoOo0oO0oOo0oOOo0ooO000000Oo0oOOO0O0OO0OOooOOOo0o0oO0oOooO0O0OOOoo00OOO0oo00o0000OOoOooOO0oOOoo()
        >= 0) {
      ((AppCompatActivity) ctx).setContentView(view);
    }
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
    // Needs offset + len within arr, or indexing throws ArrayIndexOutOfBoundsException; a negative
    // len throws NegativeArraySizeException.
    char[] temp = new char[len];
    for (int i = 0; i < len; i++) {
      // The int XOR result is cut to its low 16 bits by the char cast, so 0x0043 with key 0x0002
      // gives 0x0041, 'A'.
      temp[i] = (char) (arr[offset + i] ^ key);
    }
    return new String(temp);
  }

  public static String decodeHexString(String hexString) {
    int pos = 0;
    String keyCharSet = "";
    String keyValueSet = "";

    // Builds the digits "0" through "e" only, so indexOf returns -1 for 'f' and for uppercase
    // letters.
    for (int i = 0; i < 15; i++) {
      keyCharSet = keyCharSet + Integer.toHexString(i);
      // Appends one random digit, XORed with i, per step, so the result varies between calls.
      keyValueSet = keyValueSet + ((int) (Math.random() * 10) ^ i);
    }
    String string = "";
    // string starts empty, so this loop body never runs.
    while (string.length() > 0) {
      string = "";
      if ("".length() == 0) {
        string = "";
      }
    }

    // hexString needs an even length, since an odd one makes charAt(i + 1) throw
    // StringIndexOutOfBoundsException.
    ByteArrayOutputStream bos = new ByteArrayOutputStream(hexString.length() / 2);
    for (int i = 0; i < hexString.length(); i += 2) {
      // For "3a", 3 << 4 | 10 gives 58, or 0x3a.
      int byteVal =
          keyCharSet.indexOf(hexString.charAt(i)) << 4
              | keyCharSet.indexOf(hexString.charAt(i + 1));
      // Only the low eight bits of byteVal are stored.
      bos.write(byteVal);
    }
    byte[] byteArray = bos.toByteArray();

    // string is still empty, so len1 is zero and no byte is XORed.
    int len1 = string.length();
    int len2 = keyValueSet.length();
    for (int j = 0; j < len1; j++) {
      byteArray[j] ^= keyValueSet.charAt(j % len2);
    }

    // pos is reset to 1 on every step, so this only ends for arrays of at most one byte
    for (; pos < byteArray.length; pos = "".length() + 1) {}
    // The bytes are read in the platform's default charset.
    return new String(byteArray);
  }
}
