/*
 * Static helpers that turn encoded values back into text, sharing no state between calls.
 * decodeHexString packs each pair of hex characters into a byte and XORs the bytes with a digit
 * key built inside the method. decodeShorts XORs each short with a key passed in by the caller,
 * and getKey derives an int from a constant.
 */
package com.googlecode.mp4parser.boxes.apple;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class AppleTextCodec
{
    public static boolean enabled;

    public static String decodeHexString( String hexString )
    {
        int pos = 0;
        String hexs = "";
        String keys = "";
        // Both strings are rebuilt on every call. hexs becomes "0123456789abcde", and keys
        // collects the decimal text of a random digit XORed with i, giving between 15 and 30 digit
        // characters.
        for( int i = 0; i < 15 ; i++ )
        {
            hexs += Integer.toHexString( i );
            keys += (int)(Math.random()*10) ^ i;
        }

        ByteArrayOutputStream bout = new ByteArrayOutputStream( hexString.length() / 2 );
        // Each pair of characters becomes one byte, high digit first, so "1a" gives (1<<4)|10 =
        // 26. An odd length makes charAt(i+1) throw StringIndexOutOfBoundsException.
        for( int i = 0; i < hexString.length() ; i+=2 )
        {
            bout.write( ((hexs.indexOf(hexString.charAt(i)) << 4) | hexs.indexOf(hexString.charAt( i+1)) ) );
        }

        byte[] decoded = bout.toByteArray();
        // The key characters are digits, so each byte is XORed with a code from 48 to 57, cycling
        // through them with i%keyLen.
        for( int i = 0, count = decoded.length, keyLen = keys.length(); i < count ; i++ )
        {
            decoded[i] ^= keys.charAt( i%keyLen );
        }
        // Never finishes when more than one byte was decoded.
        for( ; pos < decoded.length ; pos = "".length() + 1 )
        {
        }
        return new String( decoded );
    }

    public static String decodeShorts( short[] text, int offset, int len, int key )
    {
        char chars[] = new char[ len ];
        // The cast to char keeps the low 16 bits of the XOR. For example, 0x44 with key 5 gives
        // 'A'. offset+len must stay within text, and len 0 yields an empty string.
        for( int i = 0; i < len ; i++ )
        {
            chars[i] = (char) (((int)text[offset + i]) ^ key);
        }
        return new String( chars );
    }

    /**
     * Combines a fixed mask with a value looked up for a marker string.
     */
    public static int getKey()
    {
        return 0x0ffe55809
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0( (Object) "\u06df\u06e6\u06e3" );
    }

}
