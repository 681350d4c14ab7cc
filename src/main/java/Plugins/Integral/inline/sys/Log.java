package Plugins.Integral.inline.sys;

/**
 * In-memory log of the player's messages, shown by the "Log..." screen; the oldest lines are
 * dropped when it grows past LIMIT chars.
 */
public class Log {
	private static final int LIMIT = 4096;
	private static StringBuffer buf = new StringBuffer();

	public static synchronized void fire( String msg ) {
		buf.append( msg ).append( '\n' );
		if( buf.length() > LIMIT ) {
			String s = buf.toString();
			int cut = s.indexOf( '\n', s.length() - LIMIT );
			buf = new StringBuffer( s.substring( cut + 1 ) );
		}
	}

	public static synchronized String getString( ) {
		return buf.toString();
	}
}
