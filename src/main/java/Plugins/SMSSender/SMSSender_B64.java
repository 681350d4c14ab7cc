/*
 * Encodes a string as standard Base64 over its UTF-8 bytes, with '=' padding, for values sent to
 * the server; encode is static and keeps no state between calls.
 */
package Plugins.SMSSender;

import java.io.UnsupportedEncodingException;

/**
 * Base64 для значений, уходящих на сервер. Строка сначала переводится в байты UTF-8.
 */
public final class SMSSender_B64
{
    // Алфавит Base64
    private static final String sAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    //
    // Кодирует строку
    //
    public static String encode( String sString )
    {
        byte[] bbData;
        try {
            bbData = sString.getBytes( "UTF-8" );
        } catch( UnsupportedEncodingException exception ) {
            // If the UTF-8 charset is unsupported, the platform's default charset is used instead,
            // so non-ASCII text may encode to other bytes.
            bbData = sString.getBytes();
        }
        // The capacity is the exact output length, four characters per started group of three
        // bytes: 5 bytes give (5 + 2) / 3 * 4 = 8.
        StringBuffer sbResult = new StringBuffer( ( bbData.length + 2 ) / 3 * 4 );
        for( int i = 0; i < bbData.length; i += 3 ) {
            // Три байта дают четыре символа, недостающие байты - '='
            int iBits = ( bbData[i] & 0xFF ) << 16;
            if ( i + 1 < bbData.length ) iBits |= ( bbData[i + 1] & 0xFF ) << 8;
            if ( i + 2 < bbData.length ) iBits |= bbData[i + 2] & 0xFF;
            sbResult.append( sAlphabet.charAt( ( iBits >> 18 ) & 63 ) );
            sbResult.append( sAlphabet.charAt( ( iBits >> 12 ) & 63 ) );
            // A final group of one byte yields two alphabet characters and two '=': "M" (0x4D)
            // gives "TQ==".
            sbResult.append( i + 1 < bbData.length ? sAlphabet.charAt( ( iBits >> 6 ) & 63 ) : '=' );
            sbResult.append( i + 2 < bbData.length ? sAlphabet.charAt( iBits & 63 ) : '=' );
        }
        return sbResult.toString();
    }
}
