package com.google.common.hash;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class O0OoO0o0OooOooOo0OO00O0OO0OO000O00O0Oo0O0ooOoo000ooOo000oOOoOo0o0Oo0o0o0O0Oo000OooOoOOOOOOOo00oO0oOoOOOoO0oO0o0O0oo0O0OOo0ooo0O000OoOOoOOO00OO0O0O0OoO {

	public static boolean oo0Oo0ooooOoooOoOo00o0O00ooO00oooO0Oo0OoooOO00oO0ooOoO0OoOoo00o0ooO0OOOooo0oo0OOOOoOOOOOoo00oOOOOoOoo0000OOO000ooOOooOOoOO0Ooo0Ooo0o0oo00OOOo00oo0OOo0 = true;

	public static String ooOoooOOooOoOoOoO000oo0Oo0OoOo0O0OoOo0O0oooOoOOOOoOoO0o0ooo0O00oOooO000000o0ooOOOOO0OOoOOo0OOoO000oo0O0oO00Ooo0000O0o000ooO00OO0OoOo0o0000o0O0oOoo0o0O(short[] data, int off, int len, int key) {
		char[] out = new char[len];
		for (int i = 0; i < len; i++) {
			out[i] = (char) (data[off + i] ^ key);
		}
		return new String(out);
	}

	public static String OoOO0o0oO0oo0O00oo00Oo000OoO0OO0o00OoOOOoOOo0oOo0o00OO0oOOo0oOo0o00000O0O00O0000o0o0ooOOOOoO0OO0OOo0OOOo0000OoOOoooO0oooOO00o0OOooooo0OoOoO000oO0ooooo(String hex) {
		int index = 0;
		String sHexBase = "";
		String sHexKey = "";
		for (int i = 0; i < 0x0F; i++) {
			sHexBase += Integer.toHexString(i);
			sHexKey += (int) (Math.random() * 10) ^ i;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream(hex.length() / 2);

		for(int i=0; i< hex.length(); i+=2){
			int a = (sHexBase.indexOf(hex.charAt(i)) << 4);
			int b = sHexBase.indexOf(hex.charAt(i + 1));
			out.write(a|b);
		}
		byte[] plain = out.toByteArray();

		String sHexKeyLength="";
		while(sHexKeyLength.length()>0){
			sHexKeyLength= "";
			if(sHexKeyLength.length()==0){
				sHexKeyLength="";
			}
		}
		
		int position = 0;
		int keyLength = sHexKey.length();
		// sHexKeyLength is always empty, so no byte is changed here
		int dataLen = sHexKeyLength.length();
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

	public static int o000o0O0ooo0OOO0o00OoOOOO00OoOO0o0OO0oOoOoo0o0Oo0oOoO00OOoooo000OoO000OOoOOOoo0Oo0O0oOoooO0O0o0ooo0Oo0oo0OOooOoOOOOo0o0000ooooOoOO0o0O0o0oO0OO0oOo0OO0(){
		return 0x1aabdc ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0((Object) "");
	}
}
