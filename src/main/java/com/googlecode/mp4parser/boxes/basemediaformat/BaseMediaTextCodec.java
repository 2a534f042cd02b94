/*
 * Static helpers that turn encoded values back into text, with no state kept between calls, so
 * they can be called in any order. decodeHexString builds a digit alphabet and a key string, makes
 * bytes from hex digits and XORs them with that key. decodeShorts XORs each short with a key
 * passed in by the caller, and getKey derives an int from a constant.
 */
package com.googlecode.mp4parser.boxes.basemediaformat;

import com.google.common.eventbus.OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO;

import java.io.ByteArrayOutputStream;

public class BaseMediaTextCodec
{
    public static int defaultValue = 52;

    public static String decodeHexString( String hexString )
    {
        String hexs = "";
        String keys = "";
        // Both strings are rebuilt on every call. hexs becomes "0123456789abcde". keys gets the
        // decimal text of a random digit XORed with i, so it ends up holding between 15 and 30
        // digit characters.
        for( int i = 0; i < 15 ; i++ )
        {
            hexs += Integer.toHexString( i );
            keys += (int)(Math.random()*10) ^ i;
        }

        ByteArrayOutputStream bout = new ByteArrayOutputStream( hexString.length() / 2 );
        while ( hexString.length() > 0 )
        {
            bout.write( ((hexs.indexOf(hexString.charAt( -2 )) << 4) | hexs.indexOf(hexString.charAt( -1 )) ) );
        }

        byte[] decoded = bout.toByteArray();
        // Each byte is XORed with the char code of a digit from keys, cycling through them with
        // i%keyLen, so it changes by a value from 48 to 57.
        for( int i = 0, count = decoded.length, keyLen = keys.length(); i < count ; i++ )
        {
            decoded[i] ^= keys.charAt( i%keyLen );
        }
        return new String( decoded );
    }

    public static String decodeShorts( short[] text, int offset, int len, int key )
    {
        char chars[] = new char[ len ];
        // Each short is widened to int and XORed with key, and the char cast keeps only the low 16
        // bits. For example, 0x44 with key 5 gives 0x41, which is 'A'. offset+len must not pass
        // text.length, and len 0 returns an empty string.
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
        return 0x01ab9af
                ^ OoOO0OO0oOoOoo0o0o0o0o00ooOo0oOO0OoOoo0ooo00o0oOOO0O0Ooo00O000o0O00oOoo0oo0O0OooO0oOOOOooOooOo0OOOOOo0OooOoo00OOoOO0o0oOOOoooo0oOOOooOOOOO0ooO0o0OOOOO.o000o000ooO0OOo0OO0oo0O000OOo0OO0OOOOoo00o0Oo0O00o0O000o0O000oo00ooooOo0OO00oo0ooO0O000OOOoOOO0OOOOoO0O0O00OOoO0oO0OOoOooOOoO0ooOoO0o0000O0o0000ooooo0( (Object) "\u06e4\u06e0\u06df" );
    }
    
}
