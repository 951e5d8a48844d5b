/*
 * Stand-in for the RongCloud IM kit's event bus (io.rong.eventbus.EventBus): the kit's own bus,
 * handed on to the served greenrobot EventBus 2, which delivers each event to the registered
 * objects' onEvent / onEventMainThread methods taking its type.
 */
package io.rong.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
