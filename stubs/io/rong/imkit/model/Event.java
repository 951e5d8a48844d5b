/*
 * Stand-in for the RongCloud IM kit's events (io.rong.imkit.model.Event), posted on
 * io.rong.eventbus.EventBus.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {

    /** A message has reached the user connected on this device. */
    public static class OnReceiveMessageEvent {
        private final Message message;

        public OnReceiveMessageEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }
}
