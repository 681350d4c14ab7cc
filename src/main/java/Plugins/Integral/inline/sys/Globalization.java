package Plugins.Integral.inline.sys;

import java.util.Hashtable;

/**
 * Language texts. The table from res.sht holds, in "_langs", for each language its LCID, the
 * count n of its texts and the n text ids, and in "_lngtbl" the n texts of each language in the
 * same order. remap picks the language of the system LCID, or the first one.
 */
public class Globalization {
	private static int lcid;
	private Hashtable texts = new Hashtable();

	public static void setSystemLCID( int id ) {
		lcid = id;
	}
/**
 * System LCID; 0 (default) follows the platform locale
 */
	public static int getSystemLCID( ) {
		if( lcid != 0 ) return lcid;
		String loc = System.getProperty( "microedition.locale" );
		return ( loc != null && loc.startsWith( "ru" ) ) ? 1049 : 1033;
	}

	public void remap( Integer[] langs, String[] table ) {
		texts = new Hashtable();
		if( langs == null || table == null ) return;
		int want = getSystemLCID(), pick = -1, pickt = 0;
		for( int i = 0, t = 0; i + 1 < langs.length; ) {
			int l = langs[i].intValue(), n = langs[i+1].intValue();
			if( pick < 0 || l == want ) { pick = i; pickt = t; }
			if( l == want ) break;
			i += 2 + n;
			t += n;
		}
		if( pick < 0 ) return;
		int n = langs[pick+1].intValue();
		for( int k = 0; k < n && pick + 2 + k < langs.length && pickt + k < table.length; k++ )
			if( table[pickt+k] != null )
				texts.put( langs[pick+2+k], table[pickt+k] );
	}

	public String take( int id ) {
		String s = (String)texts.get( new Integer( id ) );
		return s == null ? "" : s;
	}
}
