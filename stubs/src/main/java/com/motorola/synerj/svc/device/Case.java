// Stand-in for the SynerJ phone case (flip) service: 1 open, 2 closed; the shell's flip key toggles it.
package com.motorola.synerj.svc.device;

import com.motorola.synerj.fw.EventManager;

public class Case {
    private static int flip = 1;

    public static int getFlipState() {
        return flip;
    }

    /** Opens or closes the flip and sends the flip event with the new state. */
    public static void toggleFlip() {
        flip = flip == 1 ? 2 : 1;
        EventManager.postEvent("svc.device.Case.FLIP_STATE_EVENT", flip, null);
    }
}
