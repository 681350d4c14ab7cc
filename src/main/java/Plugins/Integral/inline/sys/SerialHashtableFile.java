package Plugins.Integral.inline.sys;

import Plugins.Integral.inline.fs.FileAccessible;
import Plugins.Integral.inline.fs.Provider;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of SHT with working FCL over Hashtable for load/save
 */
public class SerialHashtableFile extends SerialHashtable {
	private String filename;

	public SerialHashtableFile( String filename ) {
		super();
		this.filename = filename;
	}
/**
 * Load shf from filesystem
 */
	public void load( ) {
		// Load merges into the current table without clearing it; a missing or empty file leaves
		// it unchanged.
		if( !Provider.valid( ) ) return; // fs not available
		FileAccessible fc = null;
		InputStream is = null;
		try {
			fc = Provider.access( );
			fc.open( filename, 1 );
			is = fc.openInputStream( );
			long size = fc.fileSize();
			if( is != null && size > 0 ) { // skip when there is no file/data
				// The whole file goes into one buffer, so its size must fit an int.
				byte[] data = new byte[(int)size];
				new DataInputStream( is ).readFully( data );
				is.close();
				deserializeBytes( data );
			}
			fc.close();
		} catch( Exception e ) {
			Log.fire("Can't open SHF file: "+e);
			try { if( is != null ) is.close( ); } catch( Exception x ) { }
			if( fc != null ) fc.close( );
		}
	}
/**
 * Save shf to filesystem
 */
	public void save( ) {
		if( !Provider.valid( ) ) return; // fs not available
		// Errors are logged, not thrown, so callers cannot tell whether a save failed.
		FileAccessible fc = null;
		OutputStream os = null;
		try {
			fc = Provider.access( );
			// The loop exits only once the file is gone, so create below starts from an empty
			// file.
			while(true) { // recreate file for valid writing
				fc.open( filename, 3 );
				if( !fc.exists() ) break;
				fc.delete();
				fc.close();
				fc.open( filename, 3 );
			}
			fc.create();
			os = fc.openOutputStream();
			if( os != null ) {
				os.write( serializeBytes( ) );
				os.close();
			}
			fc.close();
		} catch( Exception e ) {
			Log.fire("Can't save SHF file: "+e);
			try { if( os != null ) os.close( ); } catch( Exception x ) { }
			if( fc != null ) fc.close( );
		}
	}
}
