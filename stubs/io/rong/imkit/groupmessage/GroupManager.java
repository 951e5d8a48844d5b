/*
 * Stands in for the group helper of the IM kit build that the app was made with
 * (io.rong.imkit.groupmessage.GroupManager): the pinned groups, which are the connected user's
 * group conversations set to top in the in-process IM (RongIM.setConversationToTop), and the
 * app's database, which the app hands over at start.
 */
package io.rong.imkit.groupmessage;

import android.content.Context;

import org.xutils.DbManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.IMService;
import io.rong.imlib.model.Conversation;

public class GroupManager {
    public static DbManager mDbManager;

    /** The ids of the pinned groups, each followed by a comma; empty when there are none. */
    public static String allTopGroup(Context context) {
        StringBuilder ids = new StringBuilder();
        for (Conversation conversation : IMService.getConversationList(RongIM.getInstance().getCurrentUserId())) {
            if (conversation.isTop() && conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                ids.append(conversation.getTargetId()).append(",");
            }
        }
        return ids.toString();
    }
}
