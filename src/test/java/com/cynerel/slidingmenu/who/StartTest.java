package com.cynerel.slidingmenu.who;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cynerel.slidingmenu.who.application.TestApplication;
import com.cynerel.slidingmenu.who.fragment.LeftFragment;
import com.cynerel.slidingmenu.who.ui.Booting;
import com.cynerel.slidingmenu.who.ui.NavigationPage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher, the guide page and the home screen with its menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    static Activity launch() throws Exception {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    @Test
    public void launcherShowsGuideThenHomeWithMenu() throws Exception {
        Activity booting = launch();
        assertTrue(booting instanceof Booting);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent guide = shadowOf(booting).getNextStartedActivity();
        assertEquals(NavigationPage.class.getName(), guide.getComponent().getClassName());
        assertEquals(0, guide.getExtras().getInt("iflogin", -1));

        NavigationPage page = Robolectric.buildActivity(NavigationPage.class, guide).setup().get();
        page.NavigateHome.performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getExtras().getInt("iflogin", -1));
        assertTrue(page.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof LeftFragment);
    }

    @Test
    public void autoLoginStartsHomeLoggedIn() throws Exception {
        context().getSharedPreferences("Text", 0).edit().putInt("logintime", 1).commit();
        ((TestApplication) context()).setCurIndex(1);
        Activity booting = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent home = shadowOf(booting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getExtras().getInt("iflogin"));
    }
}
