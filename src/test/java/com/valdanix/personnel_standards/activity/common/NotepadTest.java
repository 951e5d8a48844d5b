package com.valdanix.personnel_standards.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.MyApp;
import com.valdanix.AppFlow;
import com.valdanix.common.view.photo.PhotoLayout;
import com.valdanix.entity.common.Notepad;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.msg.NoticeTest;
import com.valdanix.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The notepad from the work tab: write a note with a title and a photo, list, edit and delete notes. */
@RunWith(RobolectricTestRunner.class)
public class NotepadTest {

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void writeListEditAndDeleteNotes() throws Exception {
        putPicture();
        Activity main = app.login("zhangwei", "123456");
        NoticeTest.clickItem(main, "记事本");
        Activity notepads = app.next();
        ListView list = (ListView) notepads.findViewById(R.id.lv_note_list);
        assertEquals(View.VISIBLE, notepads.findViewById(R.id.tv_none_prompt).getVisibility());

        // a new note: text, a photo from the gallery, then the title asked for on saving
        NoticeTest.tap(notepads.findViewById(R.id.iv_add));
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
        assertEquals("巡查日志", NoticeTest.text(list.getAdapter().getView(0, null, list), R.id.tv_notepad_title));

        // edit it: "修改", new text, confirm the title; the photo stays one
        list.performItemClick(null, 0, 0);
        Activity edit = show(notepads);
        assertEquals("一号路公厕水管漏水", NoticeTest.text(edit.getWindow().getDecorView(), R.id.cn_et_content));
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
        NoticeTest.tap(notepads.findViewById(R.id.iv_delete));
        assertEquals("请选择需要删除的记录", ShadowToast.getTextOfLatestToast());
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_choose)).setChecked(true);
        NoticeTest.tap(notepads.findViewById(R.id.iv_delete));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, notepads.findViewById(R.id.tv_none_prompt).getVisibility());
    }

    /** A picture in the device's Pictures folder, for the gallery to hand back. */
    static void putPicture() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "leak.png"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Shows the activity that this one started. */
    private Activity show(Activity from) throws Exception {
        app.current = from;
        return app.next();
    }

    /** Types the title into the title dialog and confirms it. */
    static void confirm(String title) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
    }

    /** Leaves the editor as the back key does: the list gets its result. */
    private static void back(Activity notepads, Activity editor) {
        shadowOf(notepads).receiveResult(new Intent(editor.getIntent()), shadowOf(editor).getResultCode(), null);
        AppFlow.idle();
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
