package rongyun.com.rongyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rongyun.com.rongyun.ImScreens.answerDialog;
import static rongyun.com.rongyun.ImScreens.createGroup;
import static rongyun.com.rongyun.ImScreens.frames;
import static rongyun.com.rongyun.ImScreens.pick;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.StubServer;
import com.wg.viewandutils.SortAtoZ.view.SideBar;

import io.rong.imlib.IMService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rongyun.com.rongyun.Group.GroupMembersActivity;
import rongyun.com.rongyun.Group.bean.Group;
import rongyun.com.rongyun.Group.newGroup.GroupDetailActivity;
import rongyun.com.rongyun.bean.Person.Person;

/** The temporary groups from the contacts tab's "我的群组": create, list, settings, members. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Rule
    public final AppFlow app = new AppFlow();

    /** Logs in and shows the contacts tab's group list. */
    private Activity groupList(String account) throws Exception {
        Activity main = app.login(account, "123456");
        main.findViewById(R.id.ll_book_layout).performClick();
        main.findViewById(R.id.tv_contact_tab_group).performClick();
        frames();
        return main;
    }

    /** The names of the group list's rows. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Group) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    @Test
    public void createGroupWithChosenMembers() throws Exception {
        Activity main = groupList("wangqiang");
        shadowOf((ListView) main.findViewById(R.id.listview)).performItemClick(0);
        pick(app.next(), "李娜", "赵敏");
        Activity create = app.next();
        EditText name = (EditText) create.findViewById(R.id.group_name);
        name.setText("一二三四五六七八九十一");
        create.findViewById(R.id.cn_action_bar_right2).performClick();
        assertEquals("最大10个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.store().live("groups").isEmpty());

        name.setText("巡查一组");
        create.findViewById(R.id.cn_action_bar_right2).performClick();
        AppFlow.waitForToast("创建成功");
        JsonObject group = StubServer.store().live("groups").get(0);
        assertEquals("巡查一组", group.get("name").getAsString());
        assertEquals("s3,s2,s4", group.get("memberIds").getAsString());
        assertTrue(create.isFinishing());
    }

    @Test
    public void myGroupsListedByKindAndOpenChat() throws Exception {
        createGroup("g1", "张伟的群", "s1", "s1,s3", null);
        createGroup("g2", "李娜的群", "s2", "s2,s1", null);
        createGroup("g3", "王强的群", "s3", "s3,s2", null);
        createGroup("c1", "12345", "s1", "s1,s2", "Channel");
        Activity main = groupList("zhangwei");
        ListView list = (ListView) main.findViewById(R.id.listview);
        assertEquals(Arrays.asList("+创建群组", "我创建的群", "张伟的群", "我加入的群", "李娜的群"), names(list));

        list.performItemClick(null, 4, 0);
        Activity chat = app.next();
        assertEquals(ConversationActivity.class, chat.getClass());
        assertTrue(AppFlow.texts(chat).contains("李娜的群"));
    }

    /** Opens the chat of the group list's row, then its settings. */
    private Activity settings(Activity main, int row) throws Exception {
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, row, 0);
        app.next().findViewById(R.id.cn_action_bar_right2).performClick();
        return app.waitForNext(GroupDetailActivity.class.getName());
    }

    @Test
    public void settingsPinDoNotDisturbAndClearHistory() throws Exception {
        createGroup("g1", "巡查一组", "s1", "s1,s2,s3", null);
        Activity main = groupList("zhangwei");
        IMService.publish("s2", Message.obtain("g1", Conversation.ConversationType.GROUP, TextMessage.obtain("到岗了")));
        Activity settings = settings(main, 2);
        assertTrue(AppFlow.texts(settings).contains("全部群成员(3)"));
        settings.findViewById(R.id.sw_group_top).performClick();
        settings.findViewById(R.id.sw_group_notfaction).performClick();
        settings.findViewById(R.id.group_clean).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        AppFlow.waitForToast("清除成功");
        assertTrue(IMService.getLatestMessages("s1", Conversation.ConversationType.GROUP, "g1", 10).isEmpty());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                IMService.getConversation("s1", Conversation.ConversationType.GROUP, "g1", false).getNotificationStatus());

        app.back();
        app.back();
        frames();
        assertEquals(Arrays.asList("+创建群组", "置顶的群", "巡查一组", "我创建的群", "巡查一组"),
                names((ListView) main.findViewById(R.id.listview)));
    }

    @Test
    public void settingsInviteAndRemoveMembers() throws Exception {
        createGroup("g1", "巡查一组", "s3", "s3,s2", null);
        Activity settings = settings(groupList("wangqiang"), 2);
        GridView grid = (GridView) settings.findViewById(R.id.gridview);
        frames();
        grid.getChildAt(2).findViewById(R.id.iv_avatar).performClick();
        assertEquals("该群最大还能邀请1998人", ShadowToast.getTextOfLatestToast());
        pick(app.next(), "张伟");
        app.back();
        AppFlow.waitForToast("邀请成功");
        assertTrue(AppFlow.texts(settings).contains("全部群成员(3)"));
        assertEquals("s3,s2,s1", StubServer.store().byId("groups", "g1").get("memberIds").getAsString());

        frames();
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_avatar).performClick();
        pick(app.next(), "李娜");
        app.back();
        frames();
        assertTrue(AppFlow.texts(settings).contains("全部群成员(2)"));
        assertEquals("s3,s1", StubServer.store().byId("groups", "g1").get("memberIds").getAsString());
    }

    @Test
    public void leaveAJoinedGroupAndDismissMine() throws Exception {
        createGroup("g1", "李娜的群", "s2", "s2,s1,s3", null);
        createGroup("g2", "巡查一组", "s1", "s1,s2", null);
        Activity main = groupList("zhangwei");
        Activity settings = settings(main, 4);
        assertFalse(AppFlow.texts(settings).contains("解散群组"));
        settings.findViewById(R.id.group_quit).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        AppFlow.waitFor(() -> settings.isFinishing());
        assertEquals("s2,s3", StubServer.store().byId("groups", "g1").get("memberIds").getAsString());
        assertTrue(ConversationActivity.mConversationActivity.isFinishing());

        app.back();
        app.back();
        frames();
        Activity mine = settings(main, 2);
        mine.findViewById(R.id.group_dismiss).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        AppFlow.waitForToast("解散成功");
        assertEquals(1, StubServer.store().byId("groups", "g2").get("beenDeleted").getAsInt());
        app.back();
        app.back();
        frames();
        assertEquals(Arrays.asList("+创建群组"), names((ListView) main.findViewById(R.id.listview)));
    }

    @Test
    public void memberListSearchLetterBarAndCard() throws Exception {
        String[] names = {"孙丽", "周杰", "吴刚", "郑爽", "冯涛", "陈晨", "褚楠", "卫东", "蒋欣"};
        StringBuilder ids = new StringBuilder("s1,s2,s3,s4");
        for (int i = 0; i < names.length; i++) {
            JsonObject staff = new JsonObject();
            staff.addProperty("id", "m" + i);
            staff.addProperty("name", names[i]);
            StubServer.store().add("staff", staff);
            ids.append(",m").append(i);
        }
        createGroup("g1", "全体", "s1", ids.toString(), null);
        Activity settings = settings(groupList("zhangwei"), 2);
        GridView grid = (GridView) settings.findViewById(R.id.gridview);
        frames();
        View more = grid.getChildAt(grid.getChildCount() - 3);
        assertTrue(ImScreens.shows(more, "更多"));
        more.findViewById(R.id.iv_avatar).performClick();
        Activity members = app.waitForNext(GroupMembersActivity.class.getName());
        ListView list = (ListView) members.findViewById(R.id.total_listview);
        assertEquals(13, list.getAdapter().getCount());

        SideBar bar = (SideBar) members.findViewById(R.id.sidrbar);
        frames();
        // the bar holds the initials in order: C F J L S W Z; touch the sixth, W
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 5.5f / 7, 0));
        assertEquals("W", ((Person) list.getAdapter().getItem(list.getSelectedItemPosition())).letter);

        ((EditText) members.findViewById(R.id.group_member_search)).setText("王");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Activity card = app.next();
        assertTrue(AppFlow.texts(card).contains("王强"));
        card.findViewById(R.id.startChat).performClick();
        Activity chat = app.next();
        assertEquals(ConversationActivity.class, chat.getClass());
        assertTrue(AppFlow.texts(chat).contains("王强"));
    }
}
