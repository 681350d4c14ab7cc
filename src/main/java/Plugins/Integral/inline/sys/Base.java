package Plugins.Integral.inline.sys;

import Plugins.Integral.inline.Options;

import java.io.InputStream;

import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.midlet.MIDlet;

/**
 * Core routines for interfacing system; control MIDlet and some other
 * facilities can be called with only this class (model-specific stuff  can be
 * acquired into this static class)
 */

public class Base {
	private static MIDlet midlet;
	private static Display display;
	private static Options options;
	private static Globalization glob;
/**
 * Start-up function
 * @param m - MIDlet object from app's main (this) line
 */
	public static void startup(MIDlet m) {
		// Every other method here reads these statics, so startup must run before any of them.
		midlet = m;
		display = Display.getDisplay( midlet );
		options = new Options();
		options.load();
		// The bundled resource is read after the stored options, so its entries are applied last.
		InputStream in = midlet.getClass().getResourceAsStream("/Plugins/Integral/res.sht");
		// Set the LCID before Byte2UnicodeDecoder is first used, since that class fixes its mode
		// when it loads; lcid falls back to 0 when absent or not an Integer.
		options.loadFromInputStream( in );
		// take lcid
		Globalization.setSystemLCID( options.getIntDefault("lcid", 0 ) );
		// init langs
		glob = new Globalization( );
		// Must follow the Globalization construction, since it calls glob.remap.
		langRefresh();
	}
/**
 * Exit routine
 */
	public static void goodbye( ) {
		midlet.notifyDestroyed( );
	}
/**
 * Version string getter
 */
    public static String getVersion( ) {
    	return "1.1.44 vc_plugin";
    }
/**
 * Set current displayable
 * @param d
 */
	public static void setCurrentDisplay( Displayable d ) {
		display.setCurrent( d );
	}
/**
 * Call runnable
 * @param r
 */
	public static void callDisplaySerially( Runnable r ) {
		display.callSerially( r );
	}
/**
 * Get named option
 */
	public static Object getOption( Object key ) {
		return options.get( key );
	}
	
	public static int getOptionIntDefault( String key, int def ) {
		return options.getIntDefault( key, def );
	}
/**
 * Put named option
 */
	public static Object putOption( Object key, Object obj ) {
		return options.put( key, obj );
	}

	public static void putOptionInt( String key, int i ) {
		options.putInt( key, i );
	}
/**
 * Save all options
 */
	public static void saveOptions() {
		options.save();
	}
/**
 * Flash lights for durationMS milliseconds
 */
	public static boolean flashBacklight( int durationMS ) {
		return display.flashBacklight( durationMS );
	}
	
	public static void langRefresh( ) {
		// These keys must hold an Integer[] and a String[], or the casts throw ClassCastException.
		Integer [] langs = (Integer [])options.get("_langs");
		String [] table = (String [])options.get("_lngtbl");
		glob.remap( langs, table );
	}

	public static String getText( int n ) {
		return glob.take( n );
	}
	
	/**
	 * Sorts in place by String.compareTo, so the order is by UTF-16 code unit and not by locale.
	 * Cost grows as n squared. Null or one-element arrays are left unchanged.
	 */
	public static void sortStringArray( String[] arr ) {
		if( arr == null || arr.length <= 1 ) return ;
		for( int i = 0; i < arr.length; i++ )
			for( int j = i+1; j < arr.length; j++ ) {
				if( arr[i].compareTo(arr[j]) > 0 ) {
					String t = arr[i];
					arr[i] = arr[j];
					arr[j] = t;
				}
			}
	}

}
