// Stand-in for the SynerJ skin image set; the project only uses it as a type.
package com.motorola.synerj.ui;

public class SkinImages {
}
