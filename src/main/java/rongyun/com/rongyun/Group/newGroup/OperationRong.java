package rongyun.com.rongyun.Group.newGroup;

import android.content.Context;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 会话设置：免打扰、置顶
 */
public class OperationRong {

    /**
     * 设置会话免打扰
     */
    public static void setConverstionNotif(final Context context, Conversation.ConversationType type, String targetId,
                                           boolean disturb) {
        RongIM.getInstance().setConversationNotificationStatus(type, targetId, disturb
                        ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 设置会话置顶
     */
    public static void setConversationTop(final Context context, Conversation.ConversationType type, String targetId,
                                          boolean top) {
        RongIM.getInstance().setConversationToTop(type, targetId, top, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
