package Plugins.Integral.inline.sys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SerialHashtable.java
 * port of hash table to handle serialization of user data
 *
 */
public class SerialHashtable extends Hashtable {
	// types of serialized data
	private static final byte SH_TYPE_STRING	= 100;
	private static final byte SH_TYPE_INT		= 101;
	private static final byte SH_TYPE_LONG		= 102;
	private static final byte SH_TYPE_BYTE		= 103;

	// array or secondary object (if array, after byte is number of primary objs, otherwise just byte for primary obj)
	private static final byte SH_ARRAY_NO 		= 20;	
	private static final byte SH_ARRAY_YES		= 21;
	
	public SerialHashtable() {
		initDefaults();
	}

	protected void initDefaults( ) {

	}
/**
 * Serialize table to byte array
 * @return byte array
 * @throws IOException
 */
	protected final byte[] serializeBytes( ) throws IOException {
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		DataOutputStream DOS = new DataOutputStream( byteArray );
		serializeStream( DOS );
		DOS.close();
		return byteArray.toByteArray( );
	}
/**
 * Serialize table to a stream
 * @param DOS output stream
 * @throws IOException
 */
	public final void serializeStream( DataOutputStream DOS ) throws IOException {
		// Each entry is a UTF key, an array flag byte, an int length if it is an array, a type
		// byte, then the values. An empty array stops after its length with no type byte.
		// deserializeStream relies on this same layout.
		String ckey;
		Enumeration ekeys = keys();
		while( ekeys.hasMoreElements() ) {				
			// Keys must be Strings; any other key throws ClassCastException.
			ckey = (String) ekeys.nextElement();
			// Keys starting with "_" are never written, so they last only as long as this table in
			// memory.
			if( ckey.startsWith("_") ) continue;
			DOS.writeUTF( ckey );
			// Hashtable never holds null values, so obj is not null here.
			Object obj = get( ckey );
			Object [] its = { obj }; // fool-up array to save primary object
			byte type = 0, arrayType = SH_ARRAY_NO;
			int length = 0;
			byte [] array = {}; // for byte array fooling value
			if( obj.getClass().isArray() ) {
				String arrayClass = obj.getClass().getName();
				if( arrayClass.startsWith("[B") ) { // is it a byte array
					array = (byte [])obj;
					length = array.length;
					type = SH_TYPE_BYTE;
				} else {
					its = (Object [])obj;
					length = its.length;
				}
				arrayType = SH_ARRAY_YES;
				DOS.writeByte( arrayType );
				DOS.writeInt( length ); // write length of array
				if( length == 0 ) continue; // don't try to serialize empty array
			} else {
				DOS.writeByte( arrayType );
			}

			// The type comes from the first element, or for a String[] from its class; every
			// element must share it, or the casts below throw.
			if( its[0] instanceof String || obj instanceof String[] )  type = SH_TYPE_STRING;
			else if( its[0] instanceof Integer ) type = SH_TYPE_INT;
			else if( its[0] instanceof Long ) type = SH_TYPE_LONG;
			else if( type != SH_TYPE_BYTE )  System.err.println("Unsupported hashtable object");
			// hopefully I won't have any other type unsupported

			DOS.writeByte( type );

			// For a byte array its still holds the single byte[] and no branch matches, so nothing
			// is written here.
			for( int a = 0; a < its.length; a ++ ) {
				
				if( type == SH_TYPE_STRING )  {
					String serString = (String) its[a]; // write out string data
					// Null elements are written as one ESC char and restored as null, so a real
					// one-char ESC string also comes back as null.
					if( serString == null ) serString = "\u001b"; // this is case when string is null at all
					DOS.writeUTF( serString );
				}
				else if( type == SH_TYPE_INT )  DOS.writeInt(  ((Integer) its[a]).intValue() ); // write integers
				else if( type == SH_TYPE_LONG )  DOS.writeLong( ((Long) its[a]).longValue() ); // write longs
				
			}
			if( type == SH_TYPE_BYTE ) {
				// Raw bytes with no per-item tag; the reader takes exactly length bytes.
				DOS.write( array ); // write bytes in truncated mode
			}
		}
	}
	
    protected final void deserializeBytes( byte[] bytes )
                    throws IOException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        deserializeStream( dis );
        dis.close();
        bais.close();
    }

	public final void deserializeStream( DataInputStream DIS ) throws IOException {
		byte type = 0;
		while( true ) {
			String ckey = null;
			try {
				// End of stream is expected only before a key; an EOF inside an entry is thrown to
				// the caller.
				ckey = DIS.readUTF();
			} catch( EOFException e ) { // reach the end
				return;
			}
			byte arrayType = DIS.readByte();
			int length = 1; // suspence one entry (if we have primary objects)
			if( arrayType == SH_ARRAY_YES ) { // take array object
				length = DIS.readInt();
				// Matches the writer: an empty array has no type byte and is never put, so it is
				// gone after reload.
				if( length == 0 ) continue;
			}
			type = DIS.readByte();
			Object [] its = new Object[0];
			if( type == SH_TYPE_STRING ) {
				// Arrays come back typed as String[], Integer[] or Long[], so callers may cast to
				// those.
				its = new String[length];
			} else if( type == SH_TYPE_INT ) {
				its = new Integer[length];
			} else if( type == SH_TYPE_LONG ) {
				its = new Long[length];
			} else if( type == SH_TYPE_BYTE ) {
				byte [] array = new byte[length];
				DIS.readFully( array );
				// Zero skips the read loop and the later put, since the byte array is already
				// stored.
				length = 0;
				put( ckey, array );
			} else {
				System.err.println("Unsupported serial object");
			}
			
			for( int a = 0; a < length; a++ ) {
				if( type == SH_TYPE_STRING ) {
					its[a] = DIS.readUTF();
					if( ((String)its[a]).compareTo("\u001b") == 0 )
						its[a] = null;
				}
				else if( type == SH_TYPE_INT ) its[a] = new Integer(DIS.readInt());
				else if( type == SH_TYPE_LONG ) its[a] = new Long(DIS.readLong());
			}
			// put deserialized stuff into hashtable
			if( arrayType == SH_ARRAY_YES ) {
				if( length > 0 ) put( ckey, its ); // put array of objects (always as array, no extra code to check for primary objects
			} else if( its.length > 0 ) { // an unsupported single value was written with no data
				put( ckey, its[0] ); // put primary object
			}
		}
	}
/**
 * Get int or (default) from hashtable obj stored with key 
 */
	public final int getIntDefault( String key, int def ) {
		Object obj = get( key );
		int ret = def;
		// A value of any other type, such as Long, also gives def.
		if( obj != null && obj instanceof Integer )
			ret = ((Integer)obj).intValue();
		return ret;
	}
/**
 * Save non-object int to hashtable with key <code>key</code> 
 */
	public final void putInt( String key, int i ) {
		put( key, new Integer( i ) );
	}	
/**
 * Load serialized table from stream
 *
 * @param is InputStream from where serialized data should be loaded 
 */
	public final void loadFromInputStream( InputStream is  ) {
		// Entries read before an error stay in the table; the error is only logged.
		if( is == null ) return; // nothing to load
		try {
		   	DataInputStream DIS = new DataInputStream( is );
			deserializeStream( DIS );
			DIS.close();
		} catch( Exception e ) {
			Log.fire("Can't load sht from is");
		}
	}
}
