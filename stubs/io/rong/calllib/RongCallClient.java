/*
 * Stand-in for the RongCloud call SDK (io.rong.calllib.RongCallClient), which no registry serves:
 * a plain stand-in (a phone call is a device) with no call in progress.
 */
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    /** The call in progress: none. */
    public RongCallSession getCallSession() {
        return null;
    }

    /** Hangs up the call of that id; there is none to hang up. */
    public void hangUpCall(String callId) {
    }
}
