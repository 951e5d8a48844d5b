package rongyun.com.rongyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.AppFlow;
import com.valdanix.app.Constants;
import com.valdanix.personnel_standards.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the group, chat and channel tests share: frames of the main thread, rows by text, the people picker. */
public final class ImScreens {

    private ImScreens() {
    }

    /** Lets the app's HTTP replies arrive and the screen lay out and draw a few frames. */
    public static void frames() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The row of the list that shows this text, or null. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the view or one inside it shows this text (hidden views show nothing). */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Ticks these people in a people picker's tree (opening their departments) and presses its "确定". */
    public static void pick(Activity picker, String... names) throws Exception {
        frames();
        ListView tree = (ListView) picker.findViewById(R.id.listView);
        for (String name : names) {
            for (String department : new String[]{"一中队", "二中队"}) {
                if (row(tree, name) == null && row(tree, department) != null) {
                    row(tree, department).performClick();
                    frames();
                }
            }
            row(tree, name).findViewById(R.id.cb_select_tree).performClick();
        }
        picker.findViewById(R.id.cn_action_bar_right2).performClick();
        frames();
    }

    /** Presses the button of the dialog shown last (DialogInterface.BUTTON_POSITIVE, ...). */
    public static void answerDialog(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        frames();
    }

    /** Creates a group on the group service as another user's app would ("Channel" for a channel, else null). */
    public static String createGroup(String id, String name, String leaderId, String memberIds, String type) throws Exception {
        AppFlow.post(com.valdanix.app.RequestUrlConfig.CREATE_GROUP_URL, "groupId=" + id + "&groupName=" + name + "&leaderId=" + leaderId
                + "&memberIds=" + memberIds + "&tenantId=" + Constants.TENANT_ID + (type == null ? "" : "&groupType=" + type));
        return id;
    }

}
