/*
 * Stands in for the group events of the IM kit build that the app was made with
 * (io.rong.imkit.groupmessage.BaseEvent), which no registry serves: the app's screens post and
 * subscribe to it on greenrobot EventBus 3. It is the app's own com.wg.viewandutils BaseEvent
 * (mType names the event, one of EventManagerEnum; mContent is optional) under the kit's name.
 */
package io.rong.imkit.groupmessage;

public class BaseEvent extends com.wg.viewandutils.eventBus.BaseEvent {

    public BaseEvent(int mType) {
        super(mType);
    }
}
