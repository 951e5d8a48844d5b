package com.valdanix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the replacement servers, runs the app from the manifest's
 * launcher intent and prints what each screen shows as it goes: the splash and its sync, the login
 * screen, and, given -Daccount and -Dpassword, the main screen after logging in with them.
 * Not one of the tests: run it with -Dtest=ProgramStart.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void start() throws Exception {
        app.out = System.out;
        app.toLogin();
        String account = System.getProperty("account");
        if (account != null) {
            app.login(account, System.getProperty("password", ""));
        }
        AppFlow.idle();
        app.print();
    }
}
