/*
 * Stand-in for the RongCloud IM SDK's client (io.rong.imlib.RongIMClient), which no registry
 * serves: the client of the user connected on this device, over the in-process IMService.
 *
 * connect(token): the token that the app's token service issues names its user: the URL-safe
 * Base64 of "<userId>" or "<userId>:<anything>"; a token that is empty or not such Base64 is
 * refused (onTokenIncorrect). Callbacks, listeners and the receive event run on the main thread,
 * as the SDK's do. A received message raises, in this order: the io.rong.eventbus event
 * Event.OnReceiveMessageEvent (delivered to onEventMainThread methods) and the unread count
 * observers.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.eventbus.EventBus;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        /** No user is connected. */
        NOT_CONNECTED,
        /** The message has no target or content. */
        PARAMETER_ERROR
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, TOKEN_INCORRECT, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    static String currentUserId;
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static ConnectionStatusListener connectionStatusListener;
    private static final List<IUnReadMessageObserver> unreadObservers = new ArrayList<>();

    protected RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Starts the client and the in-process service afresh, as in a new process. */
    protected static void initClient() {
        IMService.reset();
        currentUserId = null;
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        connectionStatusListener = null;
        unreadObservers.clear();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static RongIMClient connect(String token, final ConnectCallback callback) {
        final String userId = userOf(token);
        if (userId == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(() -> {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            });
            return INSTANCE;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        post(() -> {
            currentUserId = userId;
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            if (callback != null) {
                callback.onSuccess(userId);
            }
            notifyUnreadObservers();
        });
        return INSTANCE;
    }

    private static String userOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        try {
            String text = new String(Base64.decode(token, Base64.URL_SAFE | Base64.NO_WRAP), Charset.forName("UTF-8"));
            String userId = text.contains(":") ? text.substring(0, text.indexOf(':')) : text;
            return userId.isEmpty() ? null : userId;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(newStatus);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Called by IMService, in its lock, for a message delivered to the user connected here. */
    static void received(final Message message) {
        post(() -> {
            EventBus.getDefault().post(new Event.OnReceiveMessageEvent(message));
            notifyUnreadObservers();
        });
    }

    /**
     * Sends the message as the connected user. pushContent and pushData are the text and data of
     * the offline push notification, which the in-process service has no use for.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final ErrorCode error = check(message.getTargetId(), message.getContent());
        if (error != null) {
            post(() -> {
                if (callback != null) {
                    callback.onError(message, error);
                }
            });
            return;
        }
        final Message sent = IMService.publish(currentUserId, message);
        post(() -> {
            if (callback != null) {
                callback.onAttached(sent);
                callback.onSuccess(sent);
            }
        });
    }

    /** Sends a picture message; the picture stays in its file. */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, final SendImageMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        final ErrorCode error = check(targetId, content);
        if (error != null) {
            post(() -> {
                if (callback != null) {
                    callback.onError(message, error);
                }
            });
            return;
        }
        final Message sent = IMService.publish(currentUserId, message);
        post(() -> {
            if (callback != null) {
                callback.onAttached(sent);
                callback.onProgress(sent, 100);
                callback.onSuccess(sent);
            }
        });
    }

    private static ErrorCode check(String targetId, MessageContent content) {
        if (currentUserId == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return ErrorCode.NOT_CONNECTED;
        }
        return targetId == null || content == null ? ErrorCode.PARAMETER_ERROR : null;
    }

    /** The typing signal is shown to the other party only; nobody here shows it, so it goes nowhere. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
    }

    private static <T> void answer(final ResultCallback<T> callback, final T result) {
        post(() -> {
            if (callback != null) {
                if (currentUserId == null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** The conversation, or null when there is none yet. */
    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        answer(callback, IMService.getConversation(currentUserId, type, targetId, false));
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        answer(callback, IMService.getConversationList(currentUserId));
    }

    /** The latest messages of the conversation, at most count of them, the latest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        answer(callback, IMService.getLatestMessages(currentUserId, type, targetId, count));
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation conversation = IMService.getConversation(currentUserId, type, targetId, false);
        answer(callback, conversation == null ? 0 : conversation.getUnreadMessageCount());
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        answer(callback, IMService.getTotalUnreadCount(currentUserId));
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        IMService.clearMessages(currentUserId, type, targetId);
        answer(callback, true);
        notifyUnreadObservers();
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation conversation = IMService.getConversation(currentUserId, type, targetId, false);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
        answer(callback, true);
        notifyUnreadObservers();
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        if (currentUserId != null) {
            IMService.getConversation(currentUserId, type, targetId, true).setTop(isTop);
        }
        answer(callback, true);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation conversation = IMService.getConversation(currentUserId, type, targetId, false);
        answer(callback, conversation == null ? Conversation.ConversationNotificationStatus.NOTIFY : conversation.getNotificationStatus());
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (currentUserId != null) {
            IMService.getConversation(currentUserId, type, targetId, true).setNotificationStatus(notificationStatus);
        }
        answer(callback, notificationStatus);
    }

    /** The observer hears the connected user's unread count, over all conversations: now and after every change. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.add(observer);
        notifyUnreadObservers();
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.removeAll(Collections.singleton(observer));
    }

    private static void notifyUnreadObservers() {
        post(() -> {
            int count = IMService.getTotalUnreadCount(currentUserId);
            for (IUnReadMessageObserver observer : new ArrayList<>(unreadObservers)) {
                observer.onCountChanged(count);
            }
        });
    }
}
