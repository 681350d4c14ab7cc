// Stand-in for the SynerJ phone settings: keeps the wallpaper (a device path such as /c/a.png,
// accepted when the file under the JSR-75 root decodes as an image); the idle screen shows it.
package com.motorola.synerj.ui.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

public class Settings {
    private static final Settings INSTANCE = new Settings();
    private String wallpaper;

    public static Settings getInstance() {
        return INSTANCE;
    }

    public boolean setWallpaper(String path) {
        File f = new File(System.getProperty("user.home"), ".microemulator/filesystem" + path);
        try {
            InputStream in = new FileInputStream(f);
            try {
                Image.createImage(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return false;
        }
        wallpaper = path;
        return true;
    }

    public String getWallpaper() {
        return wallpaper;
    }
}
