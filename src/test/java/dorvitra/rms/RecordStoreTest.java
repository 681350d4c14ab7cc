package dorvitra.rms;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.app.Headless;

import phone.Phone;
import phone.PhoneHarness;

public class RecordStoreTest {

    /** One record added, overwritten as the last added, found by enumeration, and still there after the phone starts again. */
    @Test
    public void recordKeptAcrossPhoneRestart() throws Exception {
        PhoneHarness.start();
        RecordStore rs = RecordStore.openRecordStore("h6-options", true);
        assertEquals(0, rs.getNumRecords());
        assertEquals(1, rs.addRecord("xone".getBytes("UTF-8"), 1, 3));
        rs.setRecord(rs.getNextRecordID() - 1, "two".getBytes("UTF-8"), 0, 3);
        assertEquals(1, rs.getNumRecords());
        assertEquals(1, rs.enumerateRecords(null, null, true).nextRecordId());
        assertEquals("two", new String(rs.getRecord(1), "UTF-8"));
        rs.closeRecordStore();

        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = new File(PhoneHarness.userHome(), "restart.log");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-Duser.home=" + PhoneHarness.userHome(), "-cp", cp, RecordStoreTest.class.getName())
            .redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(out, ended && out.indexOf("record=two;") >= 0);
    }

    /** The phone started again on the same user.home: prints the store's first record. */
    public static void main(String[] args) throws Exception {
        try {
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320",
                "--impl", "org.microemu.cldc.file.FileSystem", "phone.Phone"});
            while (!Phone.isStarted()) Thread.sleep(20);
            RecordStore rs = RecordStore.openRecordStore("h6-options", false);
            System.out.println("record=" + new String(rs.getRecord(rs.enumerateRecords(null, null, true).nextRecordId()), "UTF-8") + ";");
        } finally {
            System.exit(0);
        }
    }
}
