/*
 * Wraps javax.microedition.rms.RecordStore behind the same method names, forwarding each call and
 * letting its RecordStoreException pass unchanged. openRecordStore is the only way to get an
 * instance, as the constructor is private; it wraps whatever store the platform opens.
 */
package dorvitra.rms;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStoreException;

/**
 * A MIDlet's record store, kept by the phone's record store manager between runs. Record ids
 * start at 1 and follow the order of addRecord.
 */
public class RecordStore {
    private javax.microedition.rms.RecordStore rs;

    private RecordStore(javax.microedition.rms.RecordStore rs) {
        this.rs = rs;
    }

    /**
     * Opens the named store; without createIfNecessary a missing store throws
     * RecordStoreNotFoundException.
     */
    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
            throws RecordStoreException {
        return new RecordStore(javax.microedition.rms.RecordStore.openRecordStore(recordStoreName, createIfNecessary));
    }

    public void closeRecordStore() throws RecordStoreException {
        rs.closeRecordStore();
    }

    public int getNumRecords() throws RecordStoreException {
        return rs.getNumRecords();
    }

    public int getNextRecordID() throws RecordStoreException {
        return rs.getNextRecordID();
    }

    /**
     * Stores numBytes bytes of data from offset as a new record and returns that record's id.
     */
    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        return rs.addRecord(data, offset, numBytes);
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
        rs.setRecord(recordId, newData, offset, numBytes);
    }

    /**
     * The returned array holds the record's bytes as the platform gives them back.
     */
    public byte[] getRecord(int recordId) throws RecordStoreException {
        return rs.getRecord(recordId);
    }

    /**
     * Filter, comparator and keepUpdated pass through unchanged, and the result is the platform's
     * own enumeration, not a wrapper.
     */
    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
            throws RecordStoreException {
        return rs.enumerateRecords(filter, comparator, keepUpdated);
    }
}
