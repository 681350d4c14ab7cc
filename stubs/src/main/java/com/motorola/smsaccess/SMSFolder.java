// Stand-in for the phone's SMS store API com.motorola.smsaccess.SMSFolder. The folders and messages
// live in the device store as plain files, so a run can be seeded and read by hand:
//   <user.home>/.microemulator/device/sms/<folder name>/<id>.txt   one message, id a decimal int
// A folder is a directory there. A message file holds the message's whole stored form (see SMSMessage);
// getMessage gives those bytes as they are and append writes given bytes as a new message file.
package com.motorola.smsaccess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

public class SMSFolder {
    private final String name;

    public SMSFolder(String folderName) {
        name = folderName;
    }

    static File storeDir() {
        return new File(new File(System.getProperty("user.home"), ".microemulator"), "device/sms");
    }

    private File dir() {
        return new File(storeDir(), name);
    }

    /** The phone's folders, by name. */
    public static SMSFolder[] getFolders() throws IOException {
        // No lambdas here: MicroEmulator's class rewriter cannot read them.
        String[] names = storeDir().list();
        if (names == null)
            throw new IOException("no SMS store at " + storeDir());
        Arrays.sort(names);
        Vector folders = new Vector();
        for (int i = 0; i < names.length; i++)
            if (new File(storeDir(), names[i]).isDirectory())
                folders.addElement(new SMSFolder(names[i]));
        SMSFolder[] result = new SMSFolder[folders.size()];
        folders.copyInto(result);
        return result;
    }

    public String getName() {
        return name;
    }

    /** The ids of the folder's messages, in ascending order. */
    public int[] getList() {
        String[] files = dir().list();
        if (files == null)
            return new int[0];
        int[] ids = new int[files.length];
        int n = 0;
        for (String f : files)
            if (f.matches("\\d{1,9}\\.txt"))
                ids[n++] = Integer.parseInt(f.substring(0, f.length() - 4));
        ids = Arrays.copyOf(ids, n);
        Arrays.sort(ids);
        return ids;
    }

    public byte[] getMessage(int id) throws IOException {
        return Files.readAllBytes(new File(dir(), id + ".txt").toPath());
    }

    /** Adds the message given in its stored form to this folder, under the next free id. */
    public void append(byte[] rawMessage) throws IOException {
        File dir = dir();
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot create folder " + dir);
        int[] ids = getList();
        int id = ids.length == 0 ? 1 : ids[ids.length - 1] + 1;
        Files.write(new File(dir, id + ".txt").toPath(), rawMessage);
    }
}
