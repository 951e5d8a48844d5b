/*
 * Stand-in for the RongCloud call kit (io.rong.callkit.RongCallAction): the action that the call
 * screen's intent names (the call kit is a plain stand-in; no screen answers that intent).
 */
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL("ACTION_OUTGOING_CALL");

    private final String name;

    RongCallAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
