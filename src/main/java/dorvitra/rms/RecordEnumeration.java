package dorvitra.rms;

import javax.microedition.rms.InvalidRecordIDException;

/**
 * The records of a RecordStore, walked one id at a time.
 */
public class RecordEnumeration {
    private javax.microedition.rms.RecordEnumeration re;

    RecordEnumeration(javax.microedition.rms.RecordEnumeration re) {
        this.re = re;
    }

    /**
     * The next record's id; InvalidRecordIDException when there is none.
     */
    public int nextRecordId() throws InvalidRecordIDException {
        return re.nextRecordId();
    }
}
