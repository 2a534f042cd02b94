package com.google.common.eventbus;

import java.io.ByteArrayOutputStream;

public class OoOo0000000OooOo000oo00OooooOO0oO00o0oOoooOOooO0OoOoo00o0o0O0Oo0O0OOOo0O0oOOOoOOoooO0oOoo0O0O0o0o0o00O0OoO00OO0O0o0ooo00OooOooOoo0oo0000O00o000oo0O00O {

	public static boolean OooOo0oo00O00Oo00O0OOOooooo00oO0O0o00O00O0o0O0oooO0OoOoOo0Ooo0OOOO00o0OOO0oooOoOoO000OOOOoOoOOOO0ooo0o0o00ooO00Oo00000ooO00O0OoOOO0ooOoOo0oOOooOOO0ooO = true;
	
	public static String Oooo00OOoo0Oo0OO00O0OoOO0OooooOoO00OooOO00o00o00Oo0O0O0Ooo00ooooOoo00O00O0OooO00oOOOO0o0oOOOOOO0OO00Oo00o0O00oOo00o000OoooOO00ooOo00ooO0oo0O0oOoO00oOO(short[] codes, int offset, int length, int key) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (codes[offset + i] ^ key);
		}
		return new String(chars);
	}

	public static String Oo0o0oO0O00o00o0O0Oo00oo00o000o00ooOo0oOo000oOooooo0oOOO0O0O0o0OOO00o0OOO0000O0OOO00OOoO0O0000oo0o0o0oooooOoOooOOOoo0Oo0ooO0OO0OoOO0OOOOOOOOo00ooo0oO0(String encodedHex) {
		int index = 0;
		String sHexBase = "";
		String sHexKey = "";
		for (int i = 0; i < 0x0F; i++) {
			sHexBase += Integer.toHexString(i);
			sHexKey += (int) (Math.random() * 10) ^ i;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream(encodedHex.length() / 2);

		String err = encodedHex;
		for(int i=0;i<err.length();i=i+2) {
			int input = (sHexBase.indexOf(err.charAt(i+0)) << 4 | sHexBase.indexOf(err.charAt(i+1)));
			out.write(input);
		}
		byte[] plain = out.toByteArray();

		int position = 0;
		String sHexKeyLength = sHexKey;
		int keyLength = sHexKeyLength.length();
		int dataLen = plain.length;
		for (int i = 0; i < dataLen; i++) {
			byte plainValue = plain[i];
			byte keyValue = (byte) sHexKey.charAt(position);
			byte result = (byte) (plainValue ^ keyValue);
			plain[i] = result;

			position = ++position % keyLength;
		}
		// Spins without end once the decoded data holds two or more bytes
		for (; index < plain.length; index = "".length() + 1) {
		}
		return new String(plain);
	}

	public static int oOOOOO0o00OOOOOoOo0OoOooo0O0OOo0OO0000Oo00o0oOOO0o00OoooOooO0OOoo0O00ooOo0oooooO00oO0O000OOoo00ooooOOO00o0OOOo0O00O0oOO0O0OoOOoOoOOo00OO0oO0o0O0Oo0oOo(){
		return 0x1aaaaa ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
	}
}
