package Plugins.Integral.inline.sys;

/**
 * 
 * Byte2UnicodeDecoder is used in decoding 1-byte chars (when they are encoded in 2-byte UCS to be displayed correctly)
 */


public class Byte2UnicodeDecoder {
	/**
	 * Bitflag showing if we want to decode chars to screen
	 */
	private static boolean decode;
	static {
		// Fixed once when the class loads, so the system LCID must be set before first use; a
		// later change has no effect.
		decode = false;
		decode = Globalization.getSystemLCID() == 1049; // decoding is used only on russian LCID
	}
/**
 * Convert text to understandable guts 
 */
	public static String convert( String inp ) {
		if( !decode ) return inp;
		// Uses the platform default encoding and maps each byte to one char.
		byte[] b = inp.getBytes( );
		char[] c = new char[b.length];
		for( int i = 0; i < b.length; i++ ) {
			c[i] = DecodeB2UChar( b[i] );
		}
		return new String(c);
	}
/**
 * Decode single byte char to string
 * 
 * @param b byte to convert
 * @return character string
 */
	private static char DecodeB2UChar( int b ) {
		if( b < 0 ) b += 256; /* make positive from signed byte */
		char ret = (char)b;
		if( ret < 0x80 ) return ret; // bytes < 128 are directly compatible with UNICODE
	
		/* converting CP1251 to unicode char */
		
		if( b == 168 ) return (char)0x0401;
		if( b == 184 ) return (char)0x0451;
	
		// Cyrillic letters shift by 848: byte 192 becomes 1040 (0x0410) and 255 becomes 1103
		// (0x044F).
		if( b >= 192 && b <= 255) return (char)(b+848);
		
		// Other bytes from 128 to 255 pass through as the char with the same value.
		return ret;
	}
}
