/*
 * Stand-in for the RongCloud call SDK (io.rong.calllib.RongCallSession): a call in progress. The
 * call SDK is a plain stand-in (a phone call is a device): no call is ever in progress.
 */
package io.rong.calllib;

public class RongCallSession {
    private final String callId;
    private final long activeTime;

    public RongCallSession(String callId, long activeTime) {
        this.callId = callId;
        this.activeTime = activeTime;
    }

    public String getCallId() {
        return callId;
    }

    /** When the call was answered, 0 while it rings. */
    public long getActiveTime() {
        return activeTime;
    }
}
