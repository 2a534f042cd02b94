/*
 * Static helpers that build strings from encoded input and gate two actions on the integer result
 * of a call into another class. One helper XORs a slice of a short array with an int key, one
 * character per short. Another reads a string as pairs of hex digits and XORs each resulting byte
 * with a character of a key that is built at random on every call, so its output can differ
 * between calls. The other methods return a value or null, show a dialog, or return a constant
 * XORed with a call result. None of the methods read the public static field or share any other
 * state.
 */
package com.google.mlkit.common.model;

import android.app.Dialog;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;
import com.google.firebase.crashlytics.buildtools.api.net.oOO0OO0oOo0ooOoOo00O000Oo000oO0o0oOOoo0O0o0O0OoOOOooOOOooOOoo0o00O0OO0OO0oo0oOooo00o000oo0o0Oo0o00oo00000o0oO0Oo0OOOo00Oo0oOOooOoooooOo00Oooo0OO0oO0oO;
import com.jakewharton.rxrelay2.oo0OOOooOOo0000OoOo0O000Oo00O00oO00O0O00o000000oooo0oO0OOo0OO0oOOoOOO0oOO00o0o0o00OOOOoO00ooO0oO0OoO0OOOO00O0oO0O0OOooooooO0Ooo0OOO0Oo0o00oOo0oooOOoOO;

import java.io.ByteArrayOutputStream;

public class O0OOOO0oOoooOOooO000Oooo00oOOOOOooOO00OO0O00oOO00OooO0OO0oOO0OOoOOoOOOO0OoOo0OoOO0oOOO00Oo000o0Oo0oO00oOoo000o0000000oOoo0OOo000ooO0o0oOoO0oOOOO000Oo0 {

	public static int O00ooOO000oOOo00OOOOO0000oO0OOO0OOo000OOOo0Oo0Ooooo00O0OO00o0o0o0OOoooo00ooooOO0000o000o00oo00oO00oO00O0Oo0OOOOooOoooOOOoOoO00OO000000oo00o0o0OO0oOo0o = 76;

	// XORs each short of the slice with the key and returns the characters
	public static String OOoOo0o0o00o0o0ooo0OO00o0O00oo00oOoo0ooOOO0OOO000o0O0oo0o00oO0OoOOO000000OO0ooO0oOO0ooO0oO0oOO000oOOO0OoO00o0Oo0O0OOo000Oo00o00oOo0OOOO00Ooo000OO000Oo(short tShortArr[], int offset,
			int length, int key) {
		// Each char takes the low 16 bits of the short XORed with the key, so 0x0041 with key
		// 0x0001 gives 0x0040; offset plus length must not pass the array's end, and a negative
		// length fails when the array is allocated.
		char tEncArr[] = new char[length];
		for (int k = 0; k < length; k++)
			tEncArr[k] = (char) (tShortArr[offset + k] ^ key);

		String tString = new String(tEncArr);
		return tString;
	}

	/**
	 * Needs an even-length string of lowercase digits from 0 to e, because the digit table holds
	 * only fifteen entries and a character outside it gives an index of -1.
	 */
	public static String OO0oO000ooOOOoOo00O0OO0oo00OOoo000OO0ooOoo0OoO0Oo0oooo0oo0ooo0000o00OOooO0ooo00o0OOOOOoo00Oo0OOoOO000OoOoO0O0OoOO0oOOooO0o0OO0o00oOOOoOoOOo0O00oo0OOo0(String s) {
		int index = 0;
		String hexDigits = "";
		String key = "";

		// Builds the digit table "0123456789abcde" and a key of decimal numbers, so i = 12 with
		// random digit 5 appends "9" while i = 10 with digit 0 appends "10"; the key is 15 to 30
		// characters long.
		for (int i = 0; i < 15; i++) {
			hexDigits = hexDigits + Integer.toHexString(i);
			key = key + (i ^ (int) (Math.random() * 10));

		}

		// The capacity is only a hint; the stream grows if more is written.
		ByteArrayOutputStream out = new ByteArrayOutputStream(
				s.length() / 2);

		// Each pair becomes one byte, so "4a" gives (4 << 4) | 10 = 74; an odd length throws at
		// charAt(j + 1).
		for (int j = 0; j < s.length(); j += 2)
			out.write((hexDigits.indexOf(s.charAt(j)) << 4)
					| hexDigits.indexOf(s.charAt(j + 1)));

		byte bytes[] = out.toByteArray();

		int keyLength;
		// Walks the bytes from last to first, XORing each with the key character's code rather
		// than its digit value, so byte 74 with key character '3' (51) gives 121.
		for (int pos = bytes.length; pos-- > 0;) {
			keyLength = key.length();
			int keyChar = key.charAt(pos % keyLength);
			int mixed = bytes[pos] ^ keyChar;
			bytes[pos] = (byte) mixed;
		}

		// never ends once two or more bytes were decoded
		for (; index < bytes.length; index = "".length() + 1) {}

		// Bytes are turned into characters with the platform's default charset.
		String result = new String(bytes);

		return result;

	}

	/**
	 * Boxes the value when the call returns zero or more and returns null otherwise, so callers
	 * must check for null before unboxing.
	 */
	public static Integer o0Oo0O0oOOoo0ooOo0oo0OOoooOo0oo0oo000Oooo00o0oO0o0O0OOOO0OOOoOo000OOOo00Oo0oOO0O0OoOO0O0oOooooo0oooOoooO00OoOO000o0OOoOO0oOooOoOo00oo0O00oOo0oOOO0oo0O(int value) {
		if (oOO0OO0oOo0ooOoOo00O000Oo000oO0o0oOOoo0O0o0O0OoOOOooOOOooOOoo0o00O0OO0OO0oo0oOooo00o000oo0o0Oo0o00oo00000o0oO0Oo0OOOo00Oo0oOOooOoooooOo00Oooo0OO0oO0oO
				.OoOoooo000O0oO00OOO00Oo0000O00o0OoOOo0o00OoOoo0O0OO00o0ooo00Oo0O00oOOoO0oo0oo0ooOOOoOoo000oO0OoooOOoO00oOOoo00o0O0O00ooOOOOoo0oOoOo00O0oo0O0O0OO0OoooO() >= 0) {
			return value;
		} else {
			return null;
		}
	}

	/**
	 * The cast runs only when the call result is negative; in that case an argument that is not a
	 * Dialog throws ClassCastException, and otherwise the argument is ignored.
	 */
	public static void OOOo0ooo0ooo0oOoO0O0oOooOoo00OoOo0ooooO0OoO00oo0OOo0oOO0OOoO0OoOoo0000O0o0Ooooo0000O00ooooO0OOoo0O000O0OOo0oOOOOOO00o0OO0oO0OooOOoo0OOOOOOoooOoOOoooo0(Object obj) {
		if (oo0OOOooOOo0000OoOo0O000Oo00O00oO00O0O00o000000oooo0oO0OOo0OO0oOOoOOO0oOO00o0o0o00OOOOoO00ooO0oO0OoO0OOOO00O0oO0O0OOooooooO0Ooo0OOO0Oo0o00oOo0oooOOoOO
				.oo0oo0oO00o0OoOoo0oOO0Oo0OO0O0o0o0OOO00oO00oOOo0Oo00000OOO0OOOOo0oooo00OoOo0o0oOoOO0O00oO00o0ooOoOO0oo0OOoooOoo0OOOoOO00OoO0o0OOoOOoOoooOoOOOOOOOOOoO0()
				< 0)
			((Dialog) obj).show();
	}

	/**
	 * Result depends on both the fixed constant and the call's int result for the three-character
	 * string.
	 */
	public static int OooO000o0o0OO00o00OOOo00Oo0o00oOoOOOooOOo00OoOO0oo00OOo0OoooO00oOo0OO0oO0oooOooOoo0o0O000OoOoOOo00oOoO0O000o0O000oOo0Ooo00oOoo0o0ooo0ooOoOOOO0ooOOO0Oo() {
		return 0x1ac8ce
				^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO
						.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "\u06e8\u06df\u06e3");
	}

}
