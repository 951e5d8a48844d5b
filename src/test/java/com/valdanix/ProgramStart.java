package com.valdanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): starts the replacement servers, runs the app from the manifest's
 * launcher intent and prints what each screen shows as it goes: the splash and its sync, the login
 * screen, and, given -Daccount and -Dpassword, the main screen after logging in with them (or the
 * login screen's refusal). Not one of the tests: run it with -Dtest=ProgramStart.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void start() throws Exception {
        app.out = System.out;
        final Activity login = app.toLogin();
        String account = System.getProperty("account");
        if (account != null) {
            final int toasts = ShadowToast.shownToastCount();
            app.submit(login, account, System.getProperty("password", ""));
            AppFlow.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
            if (shadowOf(login).peekNextStartedActivity() != null) {
                app.waitForNext(AppFlow.MAIN);
            }
        }
        AppFlow.waitFor(() -> true);
    }
}
