package com.cynerel.slidingmenu.who;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cynerel.slidingmenu.who.ui.Register;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): starts the app from its launcher
 * under Robolectric against the server's stand-in and prints each screen and toast it reaches,
 * through the guide to the home screen, then logs in from the home screen's book icon with the
 * code the stand-in "sends" and comes back home logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {
    private <T extends Activity> T show(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("screen: " + cls.getSimpleName() + " " + intent.getExtras());
        return activity;
    }

    private void printToast() {
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void start() throws Exception {
        System.out.println("server: " + server.baseUrl());
        Activity booting = StartTest.launch();
        System.out.println("screen: " + booting.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity guide = show(com.cynerel.slidingmenu.who.ui.NavigationPage.class, nextStarted(booting));
        guide.findViewById(R.id.NavigateHome).performClick();
        MainActivity home = show(MainActivity.class, nextStarted(guide));
        System.out.println("menu: " + home.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getClass().getSimpleName());
        waitFor("the online check", () -> ShadowToast.shownToastCount() > 0);
        printToast();

        home.bookIv.performClick();
        Register register = show(Register.class, nextStarted(home));
        String phone = "13800000000";
        register.user_edittext.setText(phone);
        register.login.performClick();
        waitFor("the SMS code", () -> server.code(phone) != null);
        register.password_editext.setText(server.code(phone));
        register.button2.performClick();
        waitFor("the login", () -> context().getSharedPreferences("text", Context.MODE_PRIVATE).getInt("login", 0) == 1);
        show(MainActivity.class, nextStarted(register));
        waitForToast("欢迎回来!");
        System.out.println("toast: 欢迎回来!");
    }
}
