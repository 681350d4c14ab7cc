// Stand-in for the phone's SMS store API com.motorola.smsaccess.SMSMessage: reads a message from its
// stored form. That form is UTF-8 text: header lines "Name: value", a blank line, then the text, e.g.
//   Folder: Inbox
//   Type: 1
//   Date: 2009-01-05 14:07:09
//   From: +79161234567
//
//   Привет!
// Folder (the folder the message belongs to), Type (a decimal int) and Date (local time,
// yyyy-MM-dd HH:mm:ss) are required; other headers, such as From or To, are kept as they are.
package com.motorola.smsaccess;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSMessage {
    private String folder;
    private int type = -1;
    private Date timestamp;

    /** Throws IOException when the bytes are not a message in the stored form. */
    public SMSMessage(byte[] raw) throws IOException {
        String[] lines = new String(raw, StandardCharsets.UTF_8).split("\r?\n", -1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setLenient(false);
        for (int i = 0; i < lines.length && lines[i].length() > 0; i++) {
            int colon = lines[i].indexOf(':');
            if (colon < 0)
                throw new IOException("not an SMS message: bad header line " + lines[i]);
            String key = lines[i].substring(0, colon).trim();
            String value = lines[i].substring(colon + 1).trim();
            try {
                if (key.equals("Folder"))
                    folder = value;
                else if (key.equals("Type"))
                    type = Integer.parseInt(value);
                else if (key.equals("Date"))
                    timestamp = dateFormat.parse(value);
            } catch (NumberFormatException | ParseException e) {
                throw new IOException("not an SMS message: bad " + key + ": " + value);
            }
        }
        if (folder == null || folder.length() == 0 || type < 0 || timestamp == null)
            throw new IOException("not an SMS message: Folder, Type or Date missing");
    }

    public int getType() {
        return type;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /** The name of the folder the message belongs to. */
    public String getFolder() {
        return folder;
    }
}
