package rongyun.com.rongyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static rongyun.com.rongyun.ImScreens.createGroup;
import static rongyun.com.rongyun.ImScreens.frames;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.valdanix.AppFlow;
import com.valdanix.personnel_standards.R;

import io.rong.imlib.IMService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import q.rorbin.badgeview.Badge;

/** Conversations: a private and a group chat, and the messages tab's unread badge. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public final AppFlow app = new AppFlow();

    /** Sends the text from the conversation screen's box. */
    private static void send(Activity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.conversation_input)).setText(text);
        chat.findViewById(R.id.conversation_send).performClick();
        frames();
    }

    private static String latestText(String userId, Conversation.ConversationType type, String targetId) {
        return ((TextMessage) IMService.getLatestMessages(userId, type, targetId, 1).get(0).getContent()).getContent();
    }

    @Test
    public void privateChatWithTheUnreadBadge() throws Exception {
        Activity main = app.login("zhangwei", "123456");
        main.findViewById(R.id.ll_msg_layout).performClick();
        main.findViewById(R.id.ll_work_layout).performClick();
        frames();
        Badge badge = (Badge) ((ViewGroup) main.findViewById(R.id.iv_msg_img).getParent()).getChildAt(1);
        assertNull(badge.getBadgeText());

        IMService.publish("s2", Message.obtain("s1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("一号路已清扫")));
        frames();
        assertEquals("", badge.getBadgeText());

        main.findViewById(R.id.ll_msg_layout).performClick();
        frames();
        ((ListView) main.findViewById(R.id.lv_conversation)).performItemClick(null, 0, 0);
        Activity chat = app.next();
        assertTrue(AppFlow.texts(chat).contains("一号路已清扫"));
        assertNull(badge.getBadgeText());
        send(chat, "收到");
        assertTrue(AppFlow.texts(chat).contains("收到"));
        assertEquals("收到", latestText("s2", Conversation.ConversationType.PRIVATE, "s1"));
    }

    @Test
    public void groupChatSendAndRead() throws Exception {
        createGroup("g1", "巡查一组", "s1", "s1,s2,s3", null);
        Activity main = app.login("zhangwei", "123456");
        IMService.putGroup("s2", new Group("g1", "巡查一组", null));
        main.findViewById(R.id.ll_book_layout).performClick();
        main.findViewById(R.id.tv_contact_tab_group).performClick();
        frames();
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, 2, 0);
        Activity chat = app.next();

        IMService.publish("s2", Message.obtain("g1", Conversation.ConversationType.GROUP, TextMessage.obtain("二号路有积水")));
        frames();
        assertTrue(AppFlow.texts(chat).contains("二号路有积水"));
        send(chat, "马上处理");
        assertEquals("马上处理", latestText("s2", Conversation.ConversationType.GROUP, "g1"));
    }
}
