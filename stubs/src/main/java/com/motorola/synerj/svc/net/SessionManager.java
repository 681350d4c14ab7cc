// Stand-in for the SynerJ network session manager. The stand-in phone's network needs no session
// (HTTP goes straight through the JVM), so there is none to close.
package com.motorola.synerj.svc.net;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void closeSession() {
    }
}
