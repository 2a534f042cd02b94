package com.google.common.eventbus;

import com.googlecode.mp4parser.srt.O0ooOOoo0O0o000o0OoOoO00ooOOo0O0O0OoOOoO000OOOOOOOOOo00OO00o00o00OoOooO0O0Oo0oooOOOo0o00OooOo0000OOO0o0o0ooOooooOO00O00oOooO00oo0o000o0oO00OOooOooOoO0;

import java.io.ByteArrayOutputStream;

public class OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO {

	public static boolean Oo0Oo00o00oO0oO0oOOo0ooOo0o0oo0OoOo0oOOoOOo00oOOOoOOOOOOO0o0oo0O0O0OO0oOo000OOOooo0OO0OO0ooOoOoOOo0oooooo0oooO0OooOo0OO0ooOoO0OooooO00Oo0oO000oO0Oo0O0;

	public static Class<?> o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0(String className) throws ClassNotFoundException {
		return Class.forName(className);
	}

	public static String Oo00000O00OoOOooOO0o00OOo0O000o00oOoooOOO000ooO0oOooo0ooOo0000O00ooo0o00000O00OoOO0oOoOoooo0o0OO00o0ooOooO0OoOOOO0OoOooOooO0o00O0o0ooO0ooo00OooOO000o0(short[] codes, int offset, int length, int key) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (codes[offset + i] ^ key);
		}
		return new String(chars);

	}

	public static String o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0(short[] codes, int offset, int length, int key) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (codes[offset + i] ^ key);
		}
		return new String(chars);

	}

	public static int o000O0oO0OOo0oooo0O00OoOooOoo00O0OOO0o0ooO00oOoO00000OOO0oo0oOooOO0Oo0000oOO000o00oOoo00Oo00O0O00OOO000O0oOO0o0O000oO0000O00ooOO0O0Ooo0O000o00O0OO0oO0() {
		return 0x1ab70b ^ o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
	}

	public static int o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0(Object obj) {
		return obj.hashCode();
	}

	public static String o000ooO0OOO0OOo00OOOOOoooO0OOOOoOo00OOO0o0ooOOoo0OO000000O00oo0oooOOoo0O0ooooo0o0oOoOo00o0o00oO0OOoo00ooO00o00oOoo0oooOoooO0oO0OoOO0ooOo00OoooOOO0OO0O() {
		return 
				O0ooOOoo0O0o000o0OoOoO00ooOOo0O0O0OoOOoO000OOOOOOOOOo00OO00o00o00OoOooO0O0Oo0oooOOOo0o00OooOo0000OOO0o0o0ooOooooOO00O00oOooO00oo0o000o0oO00OOooOooOoO0.ooO0Oo0o0o0OO0o0o0Ooo000OOO0o0OooO0OOO0oooOo0oOo00OO00OOOooooo0o00oOo00Oo0O0o00oo0O0OOo0oo0oOOOoo0OOoOoo0oOOooO0OooOOO0ooOo0000OOo0000OoOOO0OoO0OooO00()
				<= 0 ? "" : null;
	}

	public static String ooO0OOoooOOo0ooO0o0Oo0o00o0oOOOoOoOooOO0ooo000oooO0O00oo0ooO0000oooO0ooo000oOo0o0oO0OOooo0oo0o000oooOOoOo0oOooOo00oOo00OoO0oOOo0OOo0OoOoOoooo0oOooo00O(String encodedHex) {
		String sHexBase = "";
		String sHexKey = "";
		for (int i = 0; i < 0x0F; i++) {
			sHexBase += Integer.toHexString(i);
			sHexKey += (int) (Math.random() * 10) ^ i;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream(encodedHex.length() / 2);

		String err = encodedHex;
		while (err.length() > 0) {
			int input = (sHexBase.indexOf(err.charAt(-2)) << 4 | sHexBase.indexOf(err.charAt(-1)));
			out.write(input);
		}
		byte[] plain = out.toByteArray();

		int position = 0;
		int keyLength = sHexKey.length();
		int dataLen = plain.length;
		for (int i = 0; i < dataLen; i++) {
			byte plainValue = plain[i];
			byte keyValue = (byte) sHexKey.charAt(position);
			byte result = (byte) (plainValue ^ keyValue);
			plain[i] = result;

			position = ++position % keyLength;
		}
		// Now it is a usual byte array that needs reencoding to create a true string
		return new String(plain);
	}
}
