/*
 * Hands the MIDlet lifecycle to one InPlayer built at construction: start, pause and destroy each
 * forward to a matching player method, and destroy calls onStop.
 */
package Plugins.Integral;

import Plugins.Integral.inline.InPlayer;

import dorvitra.midlet.MIDlet;
import dorvitra.midlet.MIDletStateChangeException;

public class Integral extends MIDlet {

    private InPlayer player;

    public Integral() {
	player = new InPlayer(this);
    }

    protected void startApp() throws MIDletStateChangeException {
	player.startapp();
    }

    protected void pauseApp() {
	player.pauseapp();
    }

    protected void destroyApp(boolean unconditional) {
	player.onStop();
    }

}
