package com.valdanix.personnel_standards.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rongyun.com.rongyun.ImScreens.createGroup;
import static rongyun.com.rongyun.ImScreens.frames;
import static rongyun.com.rongyun.ImScreens.pick;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.StubServer;

import io.rong.imlib.IMService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;

import rongyun.com.rongyun.ConversationActivity;
import rongyun.com.rongyun.ImScreens;

/** The push-to-talk channels: create one, open it from the channel tab, talk, manage the list. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Rule
    public final AppFlow app = new AppFlow();

    /** The member cell of the channel screen that shows this name. */
    private static View member(Activity record, String name) {
        RecyclerView grid = (RecyclerView) record.findViewById(R.id.groupMember);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (ImScreens.shows(grid.getChildAt(i), name)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void createChannelInviteAndOpenFromTheTab() throws Exception {
        Activity main = app.login("zhangwei", "123456");
        main.findViewById(R.id.ll_channel_layout).performClick();
        pick(app.next(), "李娜");
        Activity record = app.waitForNext(RecordActivity.class.getName());
        JsonObject channel = StubServer.store().live("groups").get(0);
        assertEquals("Channel", channel.get("typeCode").getAsString());
        assertEquals("s1,s2", channel.get("memberIds").getAsString());
        String name = channel.get("name").getAsString();
        frames();
        assertTrue(AppFlow.texts(record).contains(name + "(2)"));

        RecyclerView grid = (RecyclerView) record.findViewById(R.id.groupMember);
        grid.getChildAt(2).findViewById(R.id.iv_avatar).performClick();
        pick(app.next(), "王强");
        app.back();
        AppFlow.waitForToast("邀请成功");
        frames();
        List<String> texts = AppFlow.texts(record);
        assertEquals(texts.indexOf("张伟") + 1, texts.indexOf("王强"));
        assertTrue(texts.contains(name + "(3)"));
        assertEquals("s1,s2,s3", StubServer.store().byId("groups", channel.get("id").getAsString()).get("memberIds").getAsString());

        app.back();
        main.findViewById(R.id.ll_channel_layout).performClick();
        Activity again = app.next();
        assertEquals(RecordActivity.class, again.getClass());
        assertEquals(channel.get("id").getAsString(),
                ((rongyun.com.rongyun.Group.bean.Group) again.getIntent().getSerializableExtra("group")).id);

        // the only channel deleted in the channel list
        again.findViewById(R.id.cn_action_bar_title).performClick();
        Activity manager = app.next();
        frames();
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.pinDaoList);
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        AppFlow.waitForToast("解散成功");
        frames();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void holdToTalkSendsToTheMembersAndTheirVoicePlays() throws Exception {
        createGroup("c1", "10086", "s1", "s1,s2", "Channel");
        Activity main = app.login("zhangwei", "123456");
        IMService.putGroup("s2", new Group("c1", "10086", null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        frames();
        main.findViewById(R.id.ll_channel_layout).performClick();
        Activity record = app.next();
        frames();

        View talk = record.findViewById(R.id.record);
        long now = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 2500, MotionEvent.ACTION_UP, 10, 10, 0));
        frames();
        Message sent = IMService.getLatestMessages("s2", Conversation.ConversationType.GROUP, "c1", 1).get(0);
        assertEquals("s1", sent.getSenderUserId());
        assertEquals(3, ((VoiceMessage) sent.getContent()).getDuration());

        Uri voice = Uri.fromFile(new File(record.getCacheDir(), "lina.amr"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record, voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        IMService.publish("s2", Message.obtain("c1", Conversation.ConversationType.GROUP, VoiceMessage.obtain(voice, 2)));
        frames();
        assertEquals(View.VISIBLE, member(record, "李娜").findViewById(R.id.voice).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        frames();
        assertEquals(View.GONE, member(record, "李娜").findViewById(R.id.voice).getVisibility());

        // "记录": the channel's conversation, by the intent that the conversation screen takes
        record.findViewById(R.id.cn_action_bar_right2).performClick();
        Intent history = shadowOf(record).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), record.getPackageManager().resolveActivity(history, 0).activityInfo.name);
        assertEquals("c1", history.getData().getQueryParameter("targetId"));
    }

    @Test
    public void manageChannelsListSearchAndDeleteMine() throws Exception {
        createGroup("c1", "10086", "s1", "s1,s2", "Channel");
        createGroup("c2", "10010", "s1", "s1,s3", "Channel");
        createGroup("c3", "12345", "s2", "s2,s1", "Channel");
        Activity main = app.login("zhangwei", "123456");
        frames();
        main.findViewById(R.id.ll_channel_layout).performClick();
        Activity record = app.next();
        record.findViewById(R.id.cn_action_bar_title).performClick();
        Activity manager = app.next();
        frames();
        List<String> texts = AppFlow.texts(manager);
        assertTrue(texts.indexOf("我创建的频道") < texts.indexOf("10086") && texts.indexOf("10010") < texts.indexOf("我加入的频道"));
        assertTrue(texts.indexOf("我加入的频道") < texts.indexOf("12345"));

        EditText filter = (EditText) manager.findViewById(R.id.filterText);
        filter.setText("123");
        frames();
        texts = AppFlow.texts(manager);
        assertTrue(texts.contains("12345") && texts.contains("我加入的频道"));
        assertTrue(!texts.contains("10086") && !texts.contains("我创建的频道"));

        filter.setText("");
        frames();
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.pinDaoList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ImScreens.shows(list.getChildAt(i), "10010")) {
                list.getChildAt(i).findViewById(R.id.delete).performClick();
            }
        }
        AppFlow.waitForToast("解散成功");
        frames();
        assertTrue(!AppFlow.texts(manager).contains("10010") && AppFlow.texts(manager).contains("10086"));
        assertEquals(1, StubServer.store().byId("groups", "c2").get("beenDeleted").getAsInt());
    }
}
