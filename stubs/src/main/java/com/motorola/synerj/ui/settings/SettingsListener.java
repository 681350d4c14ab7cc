// Stand-in for the SynerJ settings listener interface (a type the project implements; the stand-in
// settings call no listener).
package com.motorola.synerj.ui.settings;

public interface SettingsListener {
}
