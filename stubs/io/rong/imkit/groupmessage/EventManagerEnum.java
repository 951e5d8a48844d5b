/*
 * Stands in for the group event types of the IM kit build that the app was made with
 * (io.rong.imkit.groupmessage.EventManagerEnum): the mType values of BaseEvent.
 */
package io.rong.imkit.groupmessage;

public enum EventManagerEnum {
    /** The group list was fetched and stored: group screens reload it. */
    ALREADY_GET_GROUP(1),
    /** The groups changed: the main screen fetches the list again. */
    REFRESH_GROUP(2),
    /** A group's member count changed; mContent holds the new count. */
    UPDATE_GROUP_MEMBER_NUM(3);

    private final int type;

    EventManagerEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
