/*
 * Holds the same decoding helpers as a standalone class, plus replaceIfEnabled, which runs a regex
 * replacement only when an external check returns a positive number. decodeHexString here turns
 * each hex pair into a byte and XORs the bytes with a key of random digits rebuilt on every call.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.auth;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.common.net.o0Oo000Oo0o00O0oO0O0oo0OOOOOO0o0OoOO0OOoOoo0OOoOoO0o00O00OO0OOooO0ooo00Ooo0OOOOO0OoO0O0oOo00Oo0Oo000ooooOOOOooOO00oOoOooOooOOo0o000OOoooOoOOOooO000OOo;

import java.io.ByteArrayOutputStream;

//static string-decoding helpers
public class StringUtils {
    public static int decodeMarker = -1;
    
    public static int getKey() {
        // The result depends on the external call, XORed with this constant.
        return 0xdc2b
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e1\u06e0");
    }
    
    /**
     * All three arguments are cast to String, so other types throw ClassCastException; key is a
     * regular expression, and a check result of zero or less returns null instead of a string.
     */
    public static String replaceIfEnabled(Object str, Object key, Object with) {
        return (o0Oo000Oo0o00O0oO0O0oo0OOOOOO0o0OoOO0OOoOoo0OOoOoO0o00O00OO0OOooO0ooo00Ooo0OOOOO0OoO0O0oOo00Oo0Oo000ooooOOOOooOO00oOoOooOooOOo0o000OOoooOoOOOooO000OOo.oooOOOO0OOo0OO0O0O0OoOooooo0O0oOO00oO0o00o0000o000oO0OOoooOo0ooooooOO0o0oOOo0o0OOO0o00ooOoo0oo000OOoOoo0ooO0o0oO000oOOoOoO0oOOoOoOooOo0ooO0OOOoO00Ooo0() > 0)
                ? ((String) str).replaceAll((String) key, (String) with) : null;
    }
    
    public static String decodeChars(short[] strings, int start, int len, int key) {
        char[] result = new char[len];

        for (int i = 0; i < len; i++) {
            result[i] = (char) (strings[start + i] ^ key);
        }

        return new String(result);
    }
    
    public static String decodeHexString(String hexString) {
        int index = 0;
        String KEY_SCHEDULE = "";
        String KEY = "";

        for (int i = 0; i < 15; i++) {
            KEY_SCHEDULE += Integer.toHexString(i);
            // Each entry is a random 0 to 9 XORed with i and appended as decimal text, so entries
            // take one or two characters and KEY's length varies between calls.
            KEY += (int) (Math.random() * 10) ^ i;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexString.length() / 2);

        for (int i = 0; i < hexString.length(); i += 2) {
            baos.write((KEY_SCHEDULE.indexOf(hexString.charAt(i)) << 4 |
                    KEY_SCHEDULE.indexOf(hexString.charAt(i + 1))));
        }

        byte[] result = baos.toByteArray();

        for (int i = 0; i < result.length; i++) {
            // The key repeats cyclically, so with a 17-character KEY, byte 20 uses KEY.charAt(3).
            result[i] = (byte) (result[i] ^ KEY.charAt(i % KEY.length()));
        }

        for (; index < result.length; index = "".length() + 1) {}

        return new String(result);
    }
}
