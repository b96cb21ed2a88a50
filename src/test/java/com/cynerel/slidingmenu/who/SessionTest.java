/*
 * Checks automatic login by token and the online check, against the server reached through call.
 * Each test seeds the text preferences, starts Booting or MainActivity, and runs one of their
 * inner Runnable handlers either on the test thread or on a thread of its own. It then reads the
 * stored session id, the isOnline status, toasts and the coupons dialog. When a handler runs on
 * the test thread, idling the main looper runs the work it posted before the checks; work on other
 * threads is awaited by polling.
 */
package com.cynerel.slidingmenu.who;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cynerel.slidingmenu.who.sharedata.ShareData;
import com.cynerel.slidingmenu.who.ui.Booting;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Auto-login by token and the home screen's online check, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestBase {

    @Test
    public void bootingAutologinReplacesTheSession() throws Exception {
        // loggedIn leaves a session id and token saved; autologin must replace that session with a
        // new one that the server reports online with status 1.0, compared as a double.
        loggedIn();
        String before = prefs("sessionId");
        Booting booting = start(Booting.class, null).get();
        // The handler runs directly on the test thread, and idling the main looper then runs
        // whatever it posted there, such as the login flag write.
        booting.new AutologinHandler().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(before, prefs("sessionId"));
        assertEquals(1, context().getSharedPreferences("text", Context.MODE_PRIVATE).getInt("login", 0));
        assertEquals(1.0, call("GET", "/user/isOnline", prefs("sessionId")).get("status"));
    }

    @Test
    public void bootingAutologinWithUnknownTokenKeepsTheSession() throws Exception {
        // An unknown token must leave the saved session S1 unchanged; the looper is not idled
        // because nothing is expected to change.
        context().getSharedPreferences("text", Context.MODE_PRIVATE).edit()
                .putString("sessionId", "S1").putString("token", "no-such-token").commit();
        Booting booting = start(Booting.class, null).get();
        booting.new AutologinHandler().run();
        assertEquals("S1", prefs("sessionId"));
    }

    @Test
    public void mainAutologinReplacesTheSession() throws Exception {
        loggedIn();
        String before = prefs("sessionId");
        MainActivity main = start(MainActivity.class, extras("iflogin", 1)).get();
        main.new AutologinHandler().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(before, prefs("sessionId"));
        assertEquals(1.0, call("GET", "/user/isOnline", prefs("sessionId")).get("status"));
    }

    @Test
    public void bootingOnlineCheckGreetsALoggedInUser() throws Exception {
        loggedIn();
        Booting booting = start(Booting.class, null).get();
        // Here the check runs on its own thread, so the test waits for the welcome toast instead
        // of idling the looper.
        new Thread(booting.new IfOnlineServiceHandler()).start();
        waitForToast("欢迎回来!");
    }

    @Test
    public void homeOnlineCheckDismissesTheDialogAndGreets() throws Exception {
        loggedIn();
        // Counts the online-check threads already alive, so threads left over from earlier tests
        // do not break the final wait.
        long checks = threadsIn("IfOnlineServiceHandler");
        MainActivity main = start(MainActivity.class, extras("iflogin", 1)).get();
        // The coupons dialog must be the latest one shown once the home screen starts, and it must
        // close after the check replies.
        assertSame(main.cpd, ShadowDialog.getLatestDialog());
        waitFor("the coupons dialog to close", () -> !main.cpd.isShowing());
        waitForToast("欢迎回来!");
        // The check's thread ends once its toast is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the online check to end", () -> threadsIn("IfOnlineServiceHandler") <= checks);
    }

    @Test
    public void homeOnlineCheckWithoutAReplyClosesTheDialogAndTells() {
        // Pointing the url at a path with no reply must still close the dialog and show the
        // network error toast.
        ShareData.url = ShareData.baseurl + "/nothing";
        MainActivity main = start(MainActivity.class, extras("iflogin", 1)).get();
        waitFor("the coupons dialog to close", () -> !main.cpd.isShowing());
        waitForToast("网络异常，请稍后再试");
    }

    @Test
    public void homeOnlineCheckTellsALoggedOutUser() {
        // With iflogin 0, the check must tell the user they are not logged in and must never show
        // the welcome toast.
        MainActivity main = start(MainActivity.class, extras("iflogin", 0)).get();
        waitFor("the coupons dialog to close", () -> !main.cpd.isShowing());
        waitForToast("您的账户还没登录");
        assertFalse(ShadowToast.showedToast("欢迎回来!"));
    }
}
