/*
 * Drives the app's screens under Robolectric: each test starts an activity with the base class's
 * start helper, then acts on it with a synthetic touch, a click or seeded preferences. It reads
 * back what the shadows record, such as the next started intent, toasts, notifications, preference
 * values and log lines under the tester tag. The touch, field and log helpers are shared by
 * several tests. Counts such as exactly five toasts, or a preference key being absent, rest on
 * each test method starting with no toasts and empty preferences.
 */
package com.cynerel.slidingmenu.who;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.Test.applicationTest.FirstActivity;
import com.cynerel.slidingmenu.who.Test.applicationTest.SecondActivity;
import com.cynerel.slidingmenu.who.Test.attresTest.MyTestViewActivity;
import com.cynerel.slidingmenu.who.Test.softreferencebitmap.SoftreferenceBitmap;
import com.cynerel.slidingmenu.who.application.TestApplication;
import com.cynerel.slidingmenu.who.dialog.CouponsDialog;
import com.cynerel.slidingmenu.who.ui.MyOrder;
import com.cynerel.slidingmenu.who.ui.OrderDetails;
import com.cynerel.slidingmenu.who.ui.ServiceBook;
import com.cynerel.slidingmenu.who.ui.SummitSuccessful;
import com.cynerel.slidingmenu.who.ui.Video;
import com.cynerel.slidingmenu.who.ui.animation.AccountsActivity;
import com.cynerel.slidingmenu.who.ui.animation.ClickmeActivity;
import com.cynerel.slidingmenu.who.ui.animation.RepairActivity;
import com.cynerel.slidingmenu.who.ui.animation.TailorActivity;
import com.cynerel.slidingmenu.who.ui.animation.WashingActivity;
import com.cynerel.slidingmenu.who.ui.introduce.IntroduceOne;
import com.cynerel.slidingmenu.who.ui.introduce.IntroduceThree;
import com.cynerel.slidingmenu.who.ui.introduce.IntroduceTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Guide, camera settings, animations, catalogue, order and demo screens, dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    /**
     * Builds an ACTION_DOWN at (10, 10) with zero down and event times and no meta state; each
     * call obtains a new event, so repeated taps in a loop never reuse one object.
     */
    private static MotionEvent touch() {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
    }

    /**
     * Touches the activity once and returns the class name of the intent it started; if the touch
     * starts nothing, getNextStartedActivity gives null and the chained calls throw, which fails
     * the test.
     */
    private static String touchAndGetStarted(Activity activity) {
        activity.onTouchEvent(touch());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void introducePagesLeadHome() {
        // Each intro page hands over to the next on a touch: page one opens page two, and page two
        // opens page three.
        assertEquals(IntroduceTwo.class.getName(), touchAndGetStarted(start(IntroduceOne.class, null).get()));
        assertEquals(IntroduceThree.class.getName(), touchAndGetStarted(start(IntroduceTwo.class, null).get()));
        // The last page differs: besides opening the home screen it must pass a login flag of 0
        // and finish itself.
        IntroduceThree three = start(IntroduceThree.class, null).get();
        three.onTouchEvent(touch());
        Intent home = shadowOf(three).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Reading with -1 as the default means a missing extra fails the check instead of passing
        // as 0.
        assertEquals(0, home.getExtras().getInt("iflogin", -1));
        assertTrue(three.isFinishing());
    }

    @Test
    public void guidePageWithoutALoginOpensHomeLoggedOut() {
        // NavigationPage is written with its full name because no import covers it, and its
        // NavigateHome view is reached directly as a field.
        com.cynerel.slidingmenu.who.ui.NavigationPage page =
                start(com.cynerel.slidingmenu.who.ui.NavigationPage.class, null).get();
        page.NavigateHome.performClick();
        // With no login saved, the flag sent home is 0; the -1 default again exposes a missing
        // extra.
        assertEquals(0, shadowOf(page).getNextStartedActivity().getExtras().getInt("iflogin", -1));
    }

    /**
     * Casts the view with the given id to EditText, so a wrong id yields null and a view of
     * another type throws ClassCastException.
     */
    private static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    @Test
    public void videoShowsAndSavesTheCameraSettings() {
        // Seeds the VIDEO preferences before start so that creating the screen fills the fields
        // from them; CameraID is stored as an int and shown as its decimal text, so 3 becomes "3".
        SharedPreferences sp = context().getSharedPreferences("VIDEO", Context.MODE_PRIVATE);
        sp.edit().putString("ServerAddr", "10.1.1.1").putString("CameraName", "门口").putInt("CameraID", 3).commit();
        Video video = start(Video.class, null).get();
        assertEquals("10.1.1.1", field(video, R.id.editServerAddr).getText().toString());
        assertEquals("门口", field(video, R.id.editCameraName).getText().toString());
        assertEquals("3", field(video, R.id.editCameraID).getText().toString());

        field(video, R.id.editServerAddr).setText("");
        field(video, R.id.editCameraName).setText("客厅");
        field(video, R.id.editCameraID).setText("7");
        // The port is typed as text and must be stored as the int 554, the same way the camera id
        // text "7" becomes 7.
        field(video, R.id.editCameraPort).setText("554");
        video.findViewById(R.id.buttonSave).performClick();
        assertEquals("10.1.1.1", sp.getString("ServerAddr", null));
        assertEquals("客厅", sp.getString("CameraName", null));
        assertEquals(7, sp.getInt("CameraID", 0));
        assertEquals(554, sp.getInt("CameraPort", 0));
    }

    @Test
    public void videoRefusesANonNumericPort() {
        Video video = start(Video.class, null).get();
        field(video, R.id.editCameraName).setText("客厅");
        // "abc" cannot be parsed as a number, so saving must show the error toast and write
        // nothing; CameraName is checked because it holds a valid value and would appear after any
        // partial save.
        field(video, R.id.editCameraPort).setText("abc");
        video.findViewById(R.id.buttonSave).performClick();
        assertTrue(ShadowToast.showedToast("摄像头ID和端口须为数字"));
        assertFalse(context().getSharedPreferences("VIDEO", Context.MODE_PRIVATE).contains("CameraName"));
    }

    @Test
    public void videoAlarmPostsTheCameraNotification() throws Exception {
        // Only the camera name is seeded, since it is the text the notification must show.
        context().getSharedPreferences("VIDEO", Context.MODE_PRIVATE).edit().putString("CameraName", "车库").commit();
        start(Video.class, null);
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // Starting the screen must schedule a repeating alarm every 10000 ms, which is ten
        // seconds; the shadow returns the first alarm scheduled.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(10000, alarm.getIntervalMs());
        // Sends the alarm's PendingIntent by hand to deliver the broadcast; the notification may
        // be posted after send returns, so the test polls until exactly one exists.
        alarm.operation.send();
        waitFor("the broadcast", () -> shadowOf((NotificationManager) context()
                .getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
        Notification n = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("车库", shadowOf(n).getContentText().toString());
        // The notification's tap intent must lead back to the Video screen.
        assertEquals(Video.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void clickmeCyclesItsFiveAnimations() {
        ClickmeActivity clickme = start(ClickmeActivity.class, null).get();
        // Each tap must toast its number, 1 to 5, and swap in a different background that is a
        // running AnimationDrawable.
        Drawable last = clickme.imageView2.getBackground();
        for (int tap = 1; tap <= 5; tap++) {
            assertTrue(clickme.onTouchEvent(touch()));
            assertEquals(String.valueOf(tap), ShadowToast.getTextOfLatestToast());
            Drawable now = clickme.imageView2.getBackground();
            assertTrue(now instanceof AnimationDrawable && ((AnimationDrawable) now).isRunning());
            assertNotSame(last, now);
            last = now;
        }
        // The sixth tap must not be consumed and must show no toast, leaving exactly five toasts
        // in total.
        assertFalse(clickme.onTouchEvent(touch()));
        assertEquals(5, ShadowToast.shownToastCount());
    }

    @Test
    public void animationScreensLeadToClickme() {
        // Accounts and Washing both lead to Tailor, Tailor leads to Repair and Repair to Clickme,
        // so each animation screen reaches Clickme in at most three touches.
        assertEquals(TailorActivity.class.getName(), touchAndGetStarted(start(AccountsActivity.class, null).get()));
        assertEquals(TailorActivity.class.getName(), touchAndGetStarted(start(WashingActivity.class, null).get()));
        assertEquals(RepairActivity.class.getName(), touchAndGetStarted(start(TailorActivity.class, null).get()));
        assertEquals(ClickmeActivity.class.getName(), touchAndGetStarted(start(RepairActivity.class, null).get()));
    }

    @Test
    public void serviceBookShowsFourGridsAndGoesHome() {
        ServiceBook book = start(ServiceBook.class, null).get();
        // The two arrays are parallel: grid i must be filled from string array i, checked by item
        // count and by the text of the first cell's textView1.
        int[] grids = {R.id.gridView, R.id.gridView1, R.id.gridView2, R.id.gridView3};
        int[] arrays = {R.array.servicebook, R.array.servicebook_Maintenance, R.array.servicebook_recycle, R.array.servicebook_repair};
        for (int i = 0; i < grids.length; i++) {
            GridView grid = book.findViewById(grids[i]);
            String[] items = context().getResources().getStringArray(arrays[i]);
            assertEquals(items.length, grid.getAdapter().getCount());
            // Passing a null convertView makes the adapter build a new cell for position 0.
            TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView1);
            assertEquals(items[0], first.getText().toString());
        }
        // The screen must report a move event as handled.
        assertTrue(book.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0)));
        book.backButton.performClick();
        Intent home = shadowOf(book).getNextStartedActivity();
        // Unlike the last intro page, the back button sends iflogin 1, and it must finish the book
        // screen.
        assertEquals(1, home.getExtras().getInt("iflogin"));
        assertTrue(book.isFinishing());
    }

    @Test
    public void orderScreens() {
        MyOrder order = start(MyOrder.class, null).get();
        // The two tabs swap colours: the tapped one turns 0xFF373B3F and the other 0xFF000000,
        // both compared as full ARGB ints with the alpha byte set.
        order.myordertwoLL.performClick();
        assertEquals(0xFF000000, ((ColorDrawable) order.myorderoneLL.getBackground()).getColor());
        assertEquals(0xFF373B3F, ((ColorDrawable) order.myordertwoLL.getBackground()).getColor());
        order.myorderoneLL.performClick();
        assertEquals(0xFF000000, ((ColorDrawable) order.myordertwoLL.getBackground()).getColor());
        // After switching back to the first tab, the list holds a single entry.
        assertEquals(1, order.content_list.getAdapter().getCount());

        OrderDetails details = start(OrderDetails.class, null).get();
        assertEquals(1, details.dutylist.getAdapter().getCount());
        details.backButton.performClick();
        assertTrue(details.isFinishing());

        SummitSuccessful done = start(SummitSuccessful.class, null).get();
        // The title is compared with the string resource rather than a literal, so it is checked
        // against whatever text that resource holds.
        assertEquals(context().getString(R.string.summitsuccessful_title), done.topTv.getText().toString());
        done.backButton.performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void demoScreens() throws Exception {
        // Starting FirstActivity must set the application's current index to 5 and start
        // SecondActivity; Robolectric does not launch started activities itself, so the test
        // builds SecondActivity from that intent.
        FirstActivity first = start(FirstActivity.class, null).get();
        Intent second = shadowOf(first).getNextStartedActivity();
        assertEquals(5, ((TestApplication) context()).getCurIndex());
        // Clearing the log first ensures the tester lines checked next can only come from
        // SecondActivity.
        ShadowLog.clear();
        Robolectric.buildActivity(SecondActivity.class, second).setup();
        assertTrue(logged("tester5"));
        assertTrue(logged("当前值======Jamie tester!!!!!!!!!!!"));

        // The custom view must log its attributes as name tester, age 25 and a dimension printed
        // as 20.0.
        start(MyTestViewActivity.class, null);
        assertTrue(logged("name = tester"));
        assertTrue(logged("age = 25"));
        assertTrue(logged("demin = 20.0"));

        // onCreate returns at once; the ten million allocations finish on their own thread.
        start(SoftreferenceBitmap.class, null);
        // Right after start the allocations are still running, so "done" must be absent; the loop
        // then polls every 50 ms for up to 60 seconds before the final check.
        assertFalse(logged("done"));
        long end = System.currentTimeMillis() + 60000;
        while (!logged("done") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(logged("done"));
    }

    /**
     * Looks only at the tester tag and needs the whole message to match exactly, so a line with
     * extra text does not count.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tester")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void couponsDialogMessages() {
        // The dialog is built with a started SummitSuccessful screen as its context and with the
        // CouponsDialog style.
        CouponsDialog dialog = new CouponsDialog(start(SummitSuccessful.class, null).get(), R.style.CouponsDialog);
        TextView title = dialog.findViewById(R.id.progresstitle);
        int black = context().getResources().getColor(R.color.zzy_black);
        int blue = context().getResources().getColor(R.color.light_blue);
        // Each overload without a colour id sets the text colour back to zzy_black, while each
        // overload with one uses that colour; the string-id overloads look the text up in
        // resources.
        dialog.setMessage("加载");
        assertEquals("加载", title.getText().toString());
        assertEquals(black, title.getCurrentTextColor());
        dialog.setMessage("保存", R.color.light_blue);
        assertEquals(blue, title.getCurrentTextColor());
        // Coming after the blue message, this id-only call checks that black is restored.
        dialog.setMessage(R.string.downloaddata);
        assertEquals(context().getString(R.string.downloaddata), title.getText().toString());
        assertEquals(black, title.getCurrentTextColor());
        dialog.setMessage(R.string.today, R.color.light_blue);
        assertEquals(context().getString(R.string.today), title.getText().toString());
        assertEquals(blue, title.getCurrentTextColor());
    }
}
