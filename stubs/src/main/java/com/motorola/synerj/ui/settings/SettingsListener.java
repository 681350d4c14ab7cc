// Stand-in for the SynerJ settings listener interface.
package com.motorola.synerj.ui.settings;

public interface SettingsListener {
    void skinChanged();
    void themeChanged(String theme);
    void wallpaperChanged(String path);
    void wallpaperLayoutChanged(int layout);
    void colorStyleChanged();
}
