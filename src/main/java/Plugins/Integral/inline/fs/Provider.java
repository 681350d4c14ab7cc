package Plugins.Integral.inline.fs;

import javax.microedition.io.file.FileSystemRegistry;

/**
 * Hands out file handles on the phone's JSR-75 file system.
 */
public class Provider {
/**
 * True when the phone has a file system with at least one root
 */
	public static boolean valid( ) {
		try {
			return FileSystemRegistry.listRoots().hasMoreElements();
		} catch( Throwable t ) {
			return false;
		}
	}
/**
 * A handle for one-off reads and writes; each caller gets its own
 */
	public static FileAccessible access( ) {
		return new FileAccessible();
	}
/**
 * A fresh handle, for the playlist scan on its own thread
 */
	public static FileAccessible newfs( ) {
		return new FileAccessible();
	}
}
