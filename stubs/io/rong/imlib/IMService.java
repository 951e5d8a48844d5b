/*
 * Stand-in for the RongCloud IM service, which no registry serves: the service side of the IM,
 * kept in this process and in memory: the users' and groups' info, the groups' members, and each
 * user's conversations and messages. RongIMClient is the client of the user connected on this
 * device and sends through publish(); a message from another user (a test, say) is delivered with
 * IMService.publish(fromUserId, Message.obtain(targetId, type, content)).
 *
 * A private message goes to the target user's conversation with the sender, a group message to
 * the group's conversation of every other member; each copy raises the unread count of the
 * recipient and, when the recipient is the user connected here, the receive event. The members of
 * a group are the users whose client holds the group's info (the app refreshes the info of every
 * group of its user's list) and the users who have sent to it. RongIM.init starts it empty, as a
 * service of a new process.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public final class IMService {

    /** A conversation of one user and its messages, oldest first. */
    private static class Box {
        final Conversation conversation;
        final List<Message> messages = new ArrayList<>();

        Box(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, Group> groups = new HashMap<>();
    private static final Map<String, Set<String>> members = new HashMap<>();
    private static final Map<String, Map<String, Box>> boxes = new HashMap<>();
    private static int lastMessageId;

    private IMService() {
    }

    static synchronized void reset() {
        users.clear();
        groups.clear();
        members.clear();
        boxes.clear();
    }

    public static synchronized void putUser(UserInfo info) {
        users.put(info.getUserId(), info);
    }

    public static synchronized UserInfo getUser(String userId) {
        return users.get(userId);
    }

    /** Caches the group's info for the user's client, which makes the user a member. */
    public static synchronized void putGroup(String userId, Group group) {
        groups.put(group.getId(), group);
        if (userId != null) {
            members(group.getId()).add(userId);
        }
    }

    public static synchronized Group getGroup(String groupId) {
        return groups.get(groupId);
    }

    private static Set<String> members(String groupId) {
        Set<String> set = members.get(groupId);
        if (set == null) {
            set = new HashSet<>();
            members.put(groupId, set);
        }
        return set;
    }

    /**
     * Sends the message as the given user: stores the sender's copy and delivers one to each
     * recipient. Returns the sender's copy.
     */
    public static synchronized Message publish(String fromUserId, Message message) {
        MessageContent content = message.getContent();
        if (content.getUserInfo() == null) {
            UserInfo sender = users.get(fromUserId);
            content.setUserInfo(sender != null ? sender : new UserInfo(fromUserId, null, null));
        }
        Conversation.ConversationType type = message.getConversationType();
        String targetId = message.getTargetId();
        long time = System.currentTimeMillis();
        Message sent = store(fromUserId, type, targetId, fromUserId, content, Message.MessageDirection.SEND, time);
        List<String> recipients = new ArrayList<>();
        if (type == Conversation.ConversationType.GROUP) {
            members(targetId).add(fromUserId);
            recipients.addAll(members(targetId));
            recipients.remove(fromUserId);
        } else {
            recipients.add(targetId);
        }
        for (String userId : recipients) {
            String conversationId = type == Conversation.ConversationType.GROUP ? targetId : fromUserId;
            Message received = store(userId, type, conversationId, fromUserId, content, Message.MessageDirection.RECEIVE, time);
            if (userId.equals(RongIMClient.currentUserId)) {
                RongIMClient.received(received);
            }
        }
        return sent;
    }

    private static Message store(String userId, Conversation.ConversationType type, String targetId, String senderId,
                                 MessageContent content, Message.MessageDirection direction, long time) {
        Box box = box(userId, type, targetId, true);
        Message copy = Message.obtain(targetId, type, content);
        copy.setMessageId(++lastMessageId);
        copy.setSenderUserId(senderId);
        copy.setMessageDirection(direction);
        copy.setSentTime(time);
        box.messages.add(copy);
        box.conversation.setLatestMessage(copy);
        if (direction == Message.MessageDirection.RECEIVE) {
            box.conversation.setUnreadMessageCount(box.conversation.getUnreadMessageCount() + 1);
        }
        return copy;
    }

    private static Box box(String userId, Conversation.ConversationType type, String targetId, boolean create) {
        Map<String, Box> own = boxes.get(userId);
        if (own == null) {
            if (!create) {
                return null;
            }
            own = new LinkedHashMap<>();
            boxes.put(userId, own);
        }
        String key = type.getName() + ":" + targetId;
        Box box = own.get(key);
        if (box == null && create) {
            box = new Box(new Conversation(type, targetId));
            own.put(key, box);
        }
        return box;
    }

    /** The user's conversation, created when asked to (as setting a flag does), else null when absent. */
    public static synchronized Conversation getConversation(String userId, Conversation.ConversationType type, String targetId,
                                                     boolean create) {
        Box box = box(userId, type, targetId, create);
        return box == null ? null : box.conversation;
    }

    /** The user's conversations: the top ones first, then the latest first. */
    public static synchronized List<Conversation> getConversationList(String userId) {
        List<Conversation> list = new ArrayList<>();
        Map<String, Box> own = boxes.get(userId);
        if (own != null) {
            for (Box box : own.values()) {
                list.add(box.conversation);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** The latest messages of the conversation, at most count of them, the latest first. */
    public static synchronized List<Message> getLatestMessages(String userId, Conversation.ConversationType type, String targetId,
                                                        int count) {
        List<Message> list = new ArrayList<>();
        Box box = box(userId, type, targetId, false);
        if (box != null) {
            for (int i = box.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                list.add(box.messages.get(i));
            }
        }
        return list;
    }

    public static synchronized int getTotalUnreadCount(String userId) {
        int count = 0;
        for (Conversation conversation : getConversationList(userId)) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    static synchronized void clearMessages(String userId, Conversation.ConversationType type, String targetId) {
        Box box = box(userId, type, targetId, false);
        if (box != null) {
            box.messages.clear();
            box.conversation.setLatestMessage(null);
            box.conversation.setUnreadMessageCount(0);
        }
    }
}
