/*
 * Keeps one WhoServer in a static field and, before every test, rewrites the ShareData URLs to
 * point at it, so the app under test talks to that server. The static helpers drive the app: start
 * builds an activity with extras, and waitFor and nextStarted poll the main looper for
 * asynchronous results. loggedIn registers a fresh phone through call and stores the session where
 * the app reads it.
 */
package com.cynerel.slidingmenu.who;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cynerel.slidingmenu.who.sharedata.ShareData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import whoserver.WhoServer;

/**
 * Starts the server's stand-in once on a free port of 127.0.0.1 and points ShareData at it.
 */
public abstract class AppTestBase {
    /**
     * Created by the first test and reused by all later ones, so whatever state it holds outlives
     * each test.
     */
    protected static WhoServer server;
    private static int phones = 0;

    @Before
    public void pointAtServer() throws IOException {
        if (server == null) {
            server = new WhoServer(0);
        }
        // Rewriting all five URLs each time also undoes tests that point ShareData.url at a path
        // the server does not serve.
        ShareData.baseurl = server.baseUrl();
        ShareData.url = ShareData.baseurl + "/api/v1";
        ShareData.orderlisturl = ShareData.baseurl + "/mobile/user/ticket/list";
        ShareData.usualaddressurl = ShareData.baseurl + "/mobile/user/address";
        ShareData.servicebookurl = ShareData.baseurl + "/views/wechat/ticket/service_index.jsp";
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        // Pre-increment makes the first number 13900000001, and the static counter keeps numbers
        // distinct across tests that share the server.
        return String.format("1390000%04d", ++phones);
    }

    /** Idles the main looper until the condition holds, for at most eight seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        // Each pass checks the deadline, then runs queued main-thread messages so handlers posted
        // by background threads can deliver, then sleeps 20 ms so those threads can progress.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** How many live threads are running a method of the named class. */
    protected static long threadsIn(String className) {
        // Any frame whose text contains the name counts, so callers compare a before and after
        // count rather than expecting zero.
        return Thread.getAllStackTraces().values().stream()
                .filter(trace -> Arrays.toString(trace).contains(className)).count();
    }

    protected static String prefs(String key) {
        return context().getSharedPreferences("text", Context.MODE_PRIVATE).getString(key, null);
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(context(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(cls, intent).setup();
    }

    protected static Bundle extras(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /** Waits for the activity to start another and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so consecutive clicks each yield
        // their own start; the array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs a new user in through the server's SMS flow and stores the session as the app does. */
    protected static String loggedIn() throws IOException {
        String phone = newPhone();
        // The check request must carry the session id returned by the code request as its cookie,
        // together with the code the server generated for this phone.
        Map<?, ?> sent = call("GET", "/user/register/" + phone + "/code", null);
        Map<?, ?> login = call("POST", "/user/register/check", (String) sent.get("sessionId"),
                "username=" + phone + "&password=" + server.code(phone));
        // commit() writes synchronously, so an activity started next already finds sessionId and
        // token.
        context().getSharedPreferences("text", Context.MODE_PRIVATE).edit()
                .putString("sessionId", (String) login.get("sessionId"))
                .putString("token", (String) login.get("token")).commit();
        return phone;
    }

    protected static Map<?, ?> call(String method, String path, String sessionId, String... form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(ShareData.url + path).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
        // Only the first form argument is sent; without one the request has no body.
        if (form.length > 0) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.getOutputStream().write(form[0].getBytes("UTF-8"));
        }
        // A status of 400 or above makes getInputStream throw an IOException, and the \A delimiter
        // makes next() return the whole body for Gson to parse.
        try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new Gson().fromJson(scanner.useDelimiter("\\A").next(), Map.class);
        }
    }
}
