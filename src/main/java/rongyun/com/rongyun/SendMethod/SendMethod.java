package rongyun.com.rongyun.SendMethod;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/**
 * 消息发送统一方法
 */
public class SendMethod {
    /**
     * 发送文本消息
     * @param targetId
     * @param type
     * @param content
     * @param callback
     */
    public static void sendTextMessage(String targetId, Conversation.ConversationType type, String content, IRongCallback.ISendMessageCallback callback) {
        /**
         * 创建消息实例 文本消息
         */
        final TextMessage myTextMessage = TextMessage.obtain(content);

        /**
         * 创建消息内容
         * Message 包含以下三个参数：
         * targetId ：目标Id，根据不同的ConversationType，可能是用户Id、讨论组Id、群组Id或聊天室Id。
         * ConversationType ：消息会话类型。
         * MessageContent ：消息内容，如 TextMessage, ImageMessage,VoiceMessage, RichContentMessage 等。
         * 根据会话类型和聊天Id将消息内容封装成 Message 对象，调用sendMessage()发送消息。
         */
        final Message myMessage = Message.obtain(targetId, type, myTextMessage);
        // The two nulls are the push content and push data arguments; progress and the final send
        // result are reported only through callback.
        RongIM.getInstance().sendMessage(myMessage, null, null, callback);
    }

    /**
     * 发送图片消息
     * @param type
     * @param targetId
     * @param local
     * @param callback
     */
    public static void sendImageMessage(Conversation.ConversationType type,String targetId,String local, RongIMClient.SendImageMessageCallback callback){
        Uri localUri = Uri.parse(local);
        // The same Uri serves as both thumbnail and original; the true flag asks for the full
        // image rather than a compressed copy.
        ImageMessage imgMsg = ImageMessage.obtain(localUri, localUri, true);
        RongIM.getInstance().sendImageMessage(type, targetId, imgMsg, null, null, callback);
    }

    /**
     * 发送图文消息
     * @param targetId 目标Id
     * @param mConversationType 会话类型
     * @param title 标题
     * @param content 子标题
     * @param img 图片链接
     * @param extra 扩展字段
     * @param ISendMessageCallback 状态回调
     */
    public static void sendRichContentMessage(String targetId, Conversation.ConversationType mConversationType,String title,String content,String img,String extra,IRongCallback.ISendMessageCallback ISendMessageCallback){
        // img is stored as the picture link of the card, and title and content become its heading
        // and subtitle.
        RichContentMessage richContentMessage = RichContentMessage.obtain(title,content,img);
        // extra travels with the message unchanged, so both sender and receiver must agree on its
        // format.
        richContentMessage.setExtra(extra);
        Message myMessage = Message.obtain(targetId, mConversationType, richContentMessage);
        RongIM.getInstance().sendMessage(myMessage, null, null, ISendMessageCallback);
    }

}
