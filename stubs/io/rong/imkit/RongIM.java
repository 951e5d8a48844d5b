/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM), which no registry serves: the kit
 * over the in-process IM client (RongIMClient, whose members it has): init, the user and group
 * info caches, the conversation-behaviour listener, and opening the app's conversation screen.
 *
 * startPrivateChat / startGroupChat / startConversation open the app's own screen
 * rongyun.com.rongyun.ConversationActivity by an explicit intent:
 *   action  Intent.ACTION_VIEW (android.intent.action.VIEW)
 *   data    rong://<package name>/conversation/<type>?targetId=<id>&title=<title>
 *           where <type> is ConversationType.getName(): "private" or "group"
 *   flags   FLAG_ACTIVITY_NEW_TASK when the context is not an Activity
 * (the same data as the channel screen's "android.intent.action.PINDAO.VIEW" intent). The screen
 * reads the type with ConversationType.valueOf(uri.getLastPathSegment().toUpperCase()) and the
 * target and title with uri.getQueryParameter("targetId") / ("title").
 *
 * refreshUserInfoCache posts the UserInfo on io.rong.eventbus, as the kit does, for screens that
 * show it.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.eventbus.EventBus;
import io.rong.imlib.IMService;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM extends RongIMClient {

    /** What the app does when a conversation screen's portrait or message is clicked; true when handled. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public static final String CONVERSATION_ACTIVITY = "rongyun.com.rongyun.ConversationActivity";

    private static final RongIM INSTANCE = new RongIM();
    private static ConversationBehaviorListener conversationBehaviorListener;

    private RongIM() {
    }

    /** Starts the kit, its client and the in-process IM service, empty, as in a new process. */
    public static void init(Context context) {
        initClient();
        conversationBehaviorListener = null;
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    /** For the conversation screen, to hand portrait and message clicks to the app first. */
    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        IMService.putUser(userInfo);
        EventBus.getDefault().post(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        IMService.putGroup(getCurrentUserId(), group);
    }

    /** The cached info of the user, or null. */
    public UserInfo getUserInfo(String userId) {
        return IMService.getUser(userId);
    }

    /** The cached info of the group, or null. */
    public Group getGroupInfo(String groupId) {
        return IMService.getGroup(groupId);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setClassName(context, CONVERSATION_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
