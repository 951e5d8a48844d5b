package com.valdanix.personnel_standards.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.app.MyApp;
import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.common.view.photo.PhotoLayout;
import com.valdanix.entity.common.Notepad;
import com.valdanix.personnel_standards.R;
import com.valdanix.stubserver.StubServer;
import com.valdanix.util.SharePreferUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.IMService;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The notepad from the work tab: write a note with a title and a photo, list, edit and delete notes; forward one. */
@RunWith(RobolectricTestRunner.class)
public class NotepadTest {

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void writeListEditAndDeleteNotes() throws Exception {
        AppFlow.putPicture();
        Activity main = app.login("zhangwei", "123456");
        AppFlow.click(main, "记事本");
        Activity notepads = app.next();
        ListView list = (ListView) notepads.findViewById(R.id.lv_note_list);
        assertEquals(View.VISIBLE, notepads.findViewById(R.id.tv_none_prompt).getVisibility());

        // a new note: text, a photo from the gallery, then the title asked for on saving
        AppFlow.click(notepads.findViewById(R.id.iv_add));
        Activity create = show(notepads);
        ((EditText) create.findViewById(R.id.cn_et_content)).setText("一号路公厕水管漏水");
        PhotoLayout photos = (PhotoLayout) create.findViewById(R.id.pl_photo_view);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        AppFlow.idle();
        assertEquals(1, photos.mPhotoModels.size());
        create.findViewById(R.id.cn_action_bar_right).performClick();
        confirm("巡查日志");
        assertEquals(1, photos.mPhotoModels.size());
        back(notepads, create);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("巡查日志", AppFlow.text(list.getAdapter().getView(0, null, list), R.id.tv_notepad_title));

        // edit it: "修改", new text, confirm the title; the photo stays one
        list.performItemClick(null, 0, 0);
        Activity edit = show(notepads);
        assertEquals("一号路公厕水管漏水", AppFlow.text(edit.getWindow().getDecorView(), R.id.cn_et_content));
        edit.findViewById(R.id.cn_action_bar_right).performClick();
        ((EditText) edit.findViewById(R.id.cn_et_content)).setText("一号路公厕水管已修好");
        edit.findViewById(R.id.cn_action_bar_right).performClick();
        confirm("巡查日志");
        back(notepads, edit);
        List<Notepad> saved = MyApp.mDbManager.selector(Notepad.class).findAll();
        assertEquals(1, saved.size());
        assertEquals("一号路公厕水管已修好", saved.get(0).note);
        assertEquals(1, saved.get(0).localPhotoIds.split(",").length);

        // delete: nothing chosen is refused, the chosen note goes
        notepads.findViewById(R.id.cn_action_bar_right).performClick();
        AppFlow.click(notepads.findViewById(R.id.iv_delete));
        assertEquals("请选择需要删除的记录", ShadowToast.getTextOfLatestToast());
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_choose)).setChecked(true);
        AppFlow.click(notepads.findViewById(R.id.iv_delete));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, notepads.findViewById(R.id.tv_none_prompt).getVisibility());
    }

    @Test
    public void aRowShowingAnotherNoteLeavesTheChosenNoteChosen() throws Exception {
        Activity main = app.login("zhangwei", "123456");
        for (String title : new String[]{"巡查日志", "保洁日志"}) {
            Notepad note = new Notepad();
            note.userId = SharePreferUtil.getUserId(main);
            note.title = title;
            note.note = title;
            MyApp.mDbManager.save(note);
        }
        AppFlow.click(main, "记事本");
        Activity notepads = app.next();
        ListView list = (ListView) notepads.findViewById(R.id.lv_note_list);
        notepads.findViewById(R.id.cn_action_bar_right).performClick();
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.cb_choose)).setChecked(true);
        String kept = ((Notepad) list.getAdapter().getItem(1)).title;
        // the list scrolls, and the row's view now shows the other note
        list.getAdapter().getView(1, row, list);
        AppFlow.click(notepads.findViewById(R.id.iv_delete));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(kept, ((Notepad) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void forwardANoteToPeopleAndToAGroup() throws Exception {
        Activity main = app.login("zhangwei", "123456");
        Notepad note = new Notepad();
        note.userId = SharePreferUtil.getUserId(main);
        note.title = "巡查日志";
        note.note = "二号路公厕门锁损坏";
        note.localPhotoIds = AppFlow.putPicture().getPath();
        note.photoIds = "p1";
        MyApp.mDbManager.save(note);
        AppFlow.click(main, "记事本");
        Activity notepads = app.next();
        ListView notes = (ListView) notepads.findViewById(R.id.lv_note_list);
        notes.performItemClick(null, 0, 0);
        Activity check = show(notepads);

        // two people picked from the tree by name
        AppFlow.click(check.findViewById(R.id.btn_send));
        Activity pick = show(check);
        final ListView tree = (ListView) pick.findViewById(R.id.listView);
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tree.getAdapter() != null && tree.getAdapter().getCount() > 0;
            }
        });
        for (String name : new String[]{"李娜", "王强"}) {
            ((EditText) pick.findViewById(R.id.selectPersonCode)).setText(name);
            if (row(tree, name) == null) {
                // the search shows the person's department closed: open it
                row(tree, null).findViewById(R.id.item).performClick();
            }
            row(tree, name).findViewById(R.id.cb_select_tree).performClick();
        }
        assertTrue(AppFlow.texts(pick).contains("当前已选择(2人)"));
        pick.findViewById(R.id.cn_action_bar_right2).performClick();
        forwarded(check, pick);

        // each gets the note as a rich message, its photo uploaded; clicking it opens the note
        final Message[] got = new Message[1];
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Message> messages = IMService.getLatestMessages("s2", Conversation.ConversationType.PRIVATE, "s1", 1);
                got[0] = messages.isEmpty() ? null : messages.get(0);
                return got[0] != null;
            }
        });
        assertEquals(1, IMService.getLatestMessages("s3", Conversation.ConversationType.PRIVATE, "s1", 1).size());
        RichContentMessage rich = (RichContentMessage) got[0].getContent();
        assertEquals("p1", rich.getExtra());
        assertTrue(StubServer.store().byId("files", "p1") != null);
        RongIM.getConversationBehaviorListener().onMessageClick(main, null, got[0]);
        Activity opened = app.next();
        assertEquals("二号路公厕门锁损坏", AppFlow.text(opened.getWindow().getDecorView(), R.id.cn_et_content));
        assertTrue(AppFlow.texts(opened).contains("巡查日志"));
        assertEquals(1, ((PhotoLayout) opened.findViewById(R.id.pl_photo_view)).mPhotoModels.size());

        // a group of the user's, tapped in the same picker
        JsonObject group = new JsonObject();
        group.addProperty("id", "g1");
        group.addProperty("name", "巡查组");
        group.addProperty("typeCode", "Common");
        group.addProperty("tenantId", com.app.Constants.tenantId);
        group.addProperty("memberIds", "s1,s4");
        StubServer.store().add("groups", group);
        AppFlow.click(check.findViewById(R.id.btn_send));
        pick = show(check);
        final ListView groups = (ListView) pick.findViewById(R.id.listview);
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.getAdapter() != null && groups.getAdapter().getCount() == 1;
            }
        });
        IMService.putGroup("s4", IMService.getGroup("g1"));
        groups.performItemClick(null, 0, 0);
        forwarded(check, pick);
        Message toGroup = IMService.getLatestMessages("s4", Conversation.ConversationType.GROUP, "g1", 1).get(0);
        assertEquals("巡查日志", ((RichContentMessage) toGroup.getContent()).getTitle());
    }

    /** Shows the activity that this one started. */
    private Activity show(Activity from) throws Exception {
        app.current = from;
        return app.next();
    }

    /** The tree's row showing this name (the last row for null), or null. */
    private static View row(ListView tree, String name) {
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            if (name == null ? i == tree.getAdapter().getCount() - 1 : name.equals(AppFlow.text(row, R.id.id_treenode_label))) {
                return row;
            }
        }
        return null;
    }

    /** The picker closes with the chosen ones, which the note's screen gets. */
    private static void forwarded(Activity check, Activity pick) {
        assertTrue(pick.isFinishing());
        shadowOf(check).receiveResult(new Intent(pick.getIntent()), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppFlow.idle();
    }

    /** Types the title into the title dialog and confirms it. */
    static void confirm(String title) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        AppFlow.find(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText(title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
    }

    /** Leaves the editor as the back key does: the list gets its result. */
    private static void back(Activity notepads, Activity editor) {
        shadowOf(notepads).receiveResult(new Intent(editor.getIntent()), shadowOf(editor).getResultCode(), null);
        AppFlow.idle();
    }
}
