package com.valdanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.common.view.photo.PhotoLayoutView;
import com.valdanix.personnel_standards.R;
import com.valdanix.service.UploadDataService;
import com.valdanix.stubserver.StubServer;
import com.wg.viewandutils.treeNode.Node;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Runs the app as the manifest joins it, against the replacement servers (a JUnit rule: the servers
 * start from the seed before each test and stop after it). launch() starts the manifest's launcher
 * activity; toLogin() drives the splash and its sync until the login screen; login() logs in through
 * the login screen's own views and returns the main screen.
 */
public class AppFlow extends ExternalResource {

    /** How long a wait for the app (its HTTP replies, its worker threads) may take. */
    public static final long TIMEOUT_MS = 30000;
    private static final long POLL_MS = 20;

    /** The screens of the start, by name (so that this class builds whatever the build holds). */
    public static final String LOGIN = "com.valdanix.login.LoginActivity",
            MAIN = "com.valdanix.personnel_standards.MainActivity";

    /** The activity shown now. */
    public Activity current;
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    /** Where each screen's texts and each toast go as they change (the start command prints them), or null. */
    public PrintStream out;
    private String printed;
    private int printedToasts;

    /** The flow of the running test, whose screen the waits print. */
    private static AppFlow running;

    @Override
    protected void before() throws Throwable {
        running = this;
        StubServer.start();
        StubServer.reset();
    }

    @Override
    protected void after() {
        // the app closes: its screens are destroyed, last first
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (i == shown.size() - 1) {
                shown.get(i).pause().stop();
            }
            shown.get(i).destroy();
        }
        idle();
        StubServer.stop();
        running = null;
    }

    /** Starts the activity of the manifest's MAIN/LAUNCHER intent, as the phone's launcher does. */
    public Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return show(intent);
    }

    /** Starts the activity that the shown one started last (null when none), as the system would. */
    public Activity next() throws Exception {
        Intent intent = shadowOf(current).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : show(intent);
    }

    /** Starts the activity of this class name, as an explicit intent from within the app would. */
    public Activity start(String className) throws Exception {
        return show(new Intent().setClassName(RuntimeEnvironment.getApplication(), className));
    }

    /** Shows the activity over the current one, which stops, and is destroyed if it finished itself. */
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        if (below != null) {
            below.pause();
        }
        shown.add(Robolectric.buildActivity(type, intent).setup());
        current = shown.get(shown.size() - 1).get();
        print();
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                shown.remove(below);
            }
        }
        idle();
        print();
        return current;
    }

    /**
     * Goes back as the back key does: the shown screen finishes (unless it finished itself), its result goes to
     * the screen below when that one started it for a result, and the screen below comes back.
     */
    public Activity back() {
        ActivityController<? extends Activity> top = shown.remove(shown.size() - 1);
        Activity gone = top.get();
        if (!gone.isFinishing()) {
            gone.finish();
        }
        top.pause().stop().destroy();
        ActivityController<? extends Activity> below = shown.get(shown.size() - 1);
        current = below.get();
        ShadowActivity.IntentForResult request = shadowOf(current).getNextStartedActivityForResult();
        if (request != null && request.intent.filterEquals(gone.getIntent())) {
            shadowOf(current).receiveResult(request.intent, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
        }
        below.restart().resume();
        idle();
        print();
        return current;
    }

    /** Prints the shown screen's texts when they changed, and the toasts shown since the last print. */
    public void print() {
        if (out == null) {
            return;
        }
        String screen = current.getClass().getSimpleName() + ": " + String.join(" | ", texts(current));
        if (!screen.equals(printed)) {
            out.println(screen);
            printed = screen;
        }
        for (; printedToasts < ShadowToast.shownToastCount(); printedToasts++) {
            out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Launches the app and waits until the splash has synced and opened the login screen (a LoginActivity). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T toLogin() throws Exception {
        launch();
        return (T) waitForNext(LOGIN);
    }

    /** Logs in with the login screen's own views (launching the app first if need be); returns the MainActivity. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T login(String account, String password) throws Exception {
        Activity login = current != null && LOGIN.equals(current.getClass().getName()) ? current : toLogin();
        submit(login, account, password);
        return (T) waitForNext(MAIN);
    }

    /** Types the account and password into the login screen and presses its login button. */
    public void submit(Activity login, String account, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.et_user_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        click(login.findViewById(R.id.btn_login));
    }

    /**
     * Clicks the view at a person's pace (xUtils' click events drop a click that follows another
     * within 300 ms), then runs what the click posts.
     */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(400);
        view.performClick();
        idle();
    }

    /** Waits until the shown activity starts the activity of the given class name, and shows it. */
    public Activity waitForNext(final String type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadowOf(current).getNextStartedActivity()) != null) {
                    if (type.equals(intent.getComponent().getClassName())) {
                        started[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return show(started[0]);
    }

    /** Runs what is posted to the main thread now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition until it holds or the time is up. Between polls the main thread runs what is
     * due, its clock moving on by the time waited (so that layout passes and delayed posts run).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TIMEOUT_MS * 1000000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(POLL_MS));
            if (running != null) {
                running.print();
            }
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(POLL_MS);
        }
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The texts of the activity's visible text views (text, else hint), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0) {
                text = textView.getHint();
            } else if (textView.getTransformationMethod() != null) {
                text = textView.getTransformationMethod().getTransformation(text, textView);
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses the person in the address book's tree, opening departments until the person shows. */
    public static void pickPerson(Activity book, String name) throws Exception {
        final ListView tree = book.findViewById(R.id.listView);
        AppFlow.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() > 0);
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            Node node = (Node) tree.getAdapter().getItem(i);
            if (name.equals(node.getName()) || (!node.isLeaf() && !node.isExpand())) {
                tree.getAdapter().getView(i, null, tree).findViewById(R.id.item).performClick();
                AppFlow.idle();
                i = name.equals(node.getName()) ? tree.getAdapter().getCount() : -1;
            }
        }
    }

    /** Lets time pass (a second at a time) until the condition holds. */
    public static void passTimeUntil(final Callable<Boolean> condition) throws Exception {
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return condition.call();
            }
        });
    }

    /** Clicks the first shown text view with this text: its nearest clickable ancestor, else its list item. */
    public static void click(Activity activity, String text) throws Exception {
        click(activity.getWindow().getDecorView(), text);
    }

    public static void click(View root, String text) throws Exception {
        Thread.sleep(400);
        View view = AppFlow.find(root, text);
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        AppFlow.idle();
    }

    /** Adds the views of this type in the tree (the view itself first) to the list, and returns the list. */
    public static <T> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** Posts the form to the replacement servers as another user's app would; returns the reply's text. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Waits until the activity shows all these texts. */
    public static void waitForTexts(final Activity activity, final String... texts) throws Exception {
        waitFor(() -> texts(activity).containsAll(Arrays.asList(texts)));
    }

    /** Ticks the check box of the address book tree's row showing this text. */
    public static void check(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        while (row.getId() != R.id.item) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cb_select_tree).performClick();
        idle();
    }

    /** The staff member is on a shift (on road r1) begun now, clocked in, and heard from by the location socket now. */
    public static void onDuty(String staffId) {
        long now = System.currentTimeMillis();
        JsonObject shift = new JsonObject();
        shift.addProperty("staffId", staffId);
        shift.addProperty("shiftStartTime", now);
        shift.addProperty("shiftEndTime", now + 8 * 3600 * 1000L);
        shift.addProperty("shiftWorkElementIds", "r1");
        shift.addProperty("clockInTime", now);
        StubServer.store().add("schedules", shift);
        StubServer.store().byId("staff", staffId).addProperty("lastSeenTime", now);
    }

    /** The intent of the app's last start of this service (Robolectric records the starts; the system would run them). */
    public static Intent started(String service) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && service.equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Runs the service of this class name, as the system would for the app's last start of it. */
    public static void runService(String service) throws Exception {
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), started(service)).create().startCommand(0, 1);
    }

    /**
     * Runs the upload service and waits until its run has ended (a BRODCAST_UPLOAD_ALL with action 1), so that no run
     * is left half done for the next test: a run in progress keeps later starts from sending.
     */
    public static void runUpload() throws Exception {
        int ended = uploadRunsEnded();
        runService(UploadDataService.class.getName());
        waitFor(() -> uploadRunsEnded() > ended);
    }

    private static int uploadRunsEnded() {
        int ended = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (UploadDataService.BRODCAST_UPLOAD_ALL.equals(intent.getAction()) && intent.getIntExtra("action", 0) == 1) {
                ended++;
            }
        }
        return ended;
    }

    /** A picture in the device's Pictures folder, for the gallery to hand back. */
    public static File putPicture() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File picture = new File(dir, "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Takes a picture from the gallery into the photo view, through its add cell. */
    public static void addPhoto(PhotoLayoutView photos) throws Exception {
        putPicture();
        int count = photos.mPhotoModels.size();
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        waitFor(() -> photos.mPhotoModels.size() == count + 1);
    }

    /** The text of the text view of this id in the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the text view of this id in the view (a list row, a window). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The device's last known GPS fix is this position, taken now. */
    public static void lastFixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The list inside the pull-to-refresh list of this id. */
    public static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The rows of a pull-to-refresh list (its header and footer rows not counted). */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - 2;
    }

    public static void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(() -> rows(list) == count);
    }

    /** Chooses the item at this position of the drop-down list shown last. */
    public static void choosePopupItem(int position) {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cn_lv_pop_list);
        list.performItemClick(null, position, position);
        idle();
    }
}
