package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Stand-in for the phone's media engine (JSR-135 Manager). It takes the place of MicroEmulator's
 * Manager, which cannot open "file:" locators and whose players report no duration.
 * A "file:" locator is read through the JSR-75 file system (Connector / FileConnection), so it
 * names the same file as the project's own file access. Any number of slashes may follow "file:":
 * "file:/" + "/c/mobile/audio/a.wav" and "file:///c/mobile/audio/a.wav" are one file.
 * The whole file is read and handed to a ClockPlayer, which plays it silently by the clock.
 * The content type given with a stream is not needed: the player looks at the bytes.
 */
public final class Manager {
    public static Player createPlayer(String locator) throws IOException, MediaException {
        int i = "file:".length();
        while (i < locator.length() && locator.charAt(i) == '/')
            i++;
        FileConnection fc = (FileConnection) Connector.open("file:///" + locator.substring(i), Connector.READ);
        try {
            if (!fc.exists() || fc.isDirectory())
                throw new MediaException("No such file: " + locator);
            InputStream in = fc.openInputStream();
            try {
                return new ClockPlayer(readAll(in));
            } finally {
                in.close();
            }
        } finally {
            fc.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        return new ClockPlayer(readAll(stream));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
