package Plugins.Integral.inline.fs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Handle on one phone path ("/a/mobile/audio/", "/a/integral.plm") through a JSR-75
 * FileConnection; open() moves it to another path.
 */
public class FileAccessible {
	private FileConnection fc;
	private String path;

/**
 * Open path with mode 1 (read) or 3 (read/write); the file need not exist
 */
	public boolean open( String path, int mode ) {
		close();
		try {
			fc = (FileConnection)Connector.open( "file://" + path, mode );
			this.path = path;
			return true;
		} catch( Exception e ) {
			return false;
		}
	}
/**
 * Full paths of the entries of the directory (opened with its trailing '/'), folders ending
 * with '/'; null on failure
 */
	public String[] list( ) {
		try {
			Vector v = new Vector();
			for( Enumeration e = fc.list(); e.hasMoreElements(); )
				v.addElement( path + (String)e.nextElement() );
			String[] ret = new String[v.size()];
			v.copyInto( ret );
			return ret;
		} catch( Exception e ) {
			return null;
		}
	}

	public void close( ) {
		try {
			if( fc != null ) fc.close();
		} catch( IOException e ) {
		}
		fc = null;
	}

	public boolean isDirectory( ) {
		return fc != null && fc.isDirectory();
	}

	public InputStream openInputStream( ) throws IOException {
		return fc.openInputStream();
	}

	public long fileSize( ) throws IOException {
		return fc.fileSize();
	}

	public boolean exists( ) {
		return fc.exists();
	}

	public void delete( ) throws IOException {
		fc.delete();
	}

	public void create( ) throws IOException {
		fc.create();
	}

	public OutputStream openOutputStream( ) throws IOException {
		return fc.openOutputStream();
	}
}
