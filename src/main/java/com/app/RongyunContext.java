package com.app;

import io.rong.imkit.RongIM;

/**
 * The chat module's link to the IM kit.
 */
public class RongyunContext {

    private static final RongyunContext instance = new RongyunContext();

    public static RongyunContext getInstance() {
        return instance;
    }

    /** The app's handling of portrait and message clicks in a conversation. */
    public void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        RongIM.setConversationBehaviorListener(listener);
    }
}
