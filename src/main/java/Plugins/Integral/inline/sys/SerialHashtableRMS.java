/*
 * Keeps the table in an RMS record store: load deserializes one record into the table at most once
 * per instance, and save serializes the whole table into a single record. Failures are printed and
 * leave the table unchanged.
 */
package Plugins.Integral.inline.sys;

import dorvitra.rms.RecordStore;

/**
 * SHT stored in an RMS record store
 */
public class SerialHashtableRMS extends SerialHashtable {
	private boolean loaded; // set once a load has been attempted
	private String name;

	public SerialHashtableRMS( String name ) {
		super();
		this.name = name;
		loaded = false;
	}

	public void load( ) {
		if( loaded ) return;
		RecordStore rs = null;
		try {
			// Passing false means a missing store throws, so the table keeps its defaults.
			rs = RecordStore.openRecordStore( name, false );
			byte [] bufz;
			int recordID = rs.enumerateRecords( null, null, true ).nextRecordId( );
			bufz = rs.getRecord( recordID );
			rs.closeRecordStore( );
			rs = null;
			deserializeBytes( bufz );
		} catch( Exception e ) {
			System.err.println("RMS load failed: "+e);
			try { if( rs != null ) rs.closeRecordStore( ); } catch( Exception x ) { }
		}
		// This is set even after a failure, so later calls do not retry.
		loaded = true;
	}

	public void save( ) {
		RecordStore rs = null;
		try {
			byte[] buffer = serializeBytes();
			rs = RecordStore.openRecordStore( name, true );
			if( rs.getNumRecords() < 1 ) {
				rs.addRecord( buffer, 0, buffer.length );
			} else {
				// Overwrites the record whose ID is one below the next ID to be issued.
				rs.setRecord( rs.getNextRecordID()-1,  buffer, 0, buffer.length );
			}
			rs.closeRecordStore( );
		} catch(Exception e) {
			System.err.println("RMS save failed: "+e);
			try { if( rs != null ) rs.closeRecordStore( ); } catch( Exception x ) { }
		}
	}
}
