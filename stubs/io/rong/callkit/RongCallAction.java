/*
 * Stand-in for the RongCloud call kit (io.rong.callkit.RongCallAction): the action that the call
 * screen's intent names (the call kit is a plain stand-in; no screen answers that intent).
 */
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL;

    public String getName() {
        return name();
    }
}
