/*
 * Robolectric tests drive the account screens end to end against a WhoServer. Each test seeds or
 * reads a server-side user, starts a screen and clicks its views. It then checks the server's
 * records, the text preferences, toasts and the next started activity. Because the screens'
 * requests finish after a click returns, results are awaited with waitFor or waitForToast, and the
 * main looper is advanced by hand to run countdowns and posted work. Shared helpers such as start,
 * nextStarted, prefs and loggedIn come from AppTestBase.
 */
package com.cynerel.slidingmenu.who;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.application.TestApplication;
import com.cynerel.slidingmenu.who.fragment.LastListFragment;
import com.cynerel.slidingmenu.who.fragment.LeftFragment;
import com.cynerel.slidingmenu.who.ui.NextAppointment;
import com.cynerel.slidingmenu.who.ui.Register;
import com.cynerel.slidingmenu.who.ui.Setting;
import com.cynerel.slidingmenu.who.ui.settingupdate.TraslatePhone;
import com.cynerel.slidingmenu.who.ui.settingupdate.UpdateAddress;
import com.cynerel.slidingmenu.who.ui.settingupdate.UpdateName;
import com.cynerel.slidingmenu.who.ui.settingupdate.UpdatePhoto;
import com.cynerel.slidingmenu.who.ui.html5.AddressManageHtml;
import com.cynerel.slidingmenu.who.ui.html5.CheckOrderHtml;
import com.cynerel.slidingmenu.who.ui.MyWallet;
import com.cynerel.slidingmenu.who.utils.Umessage;
import com.umeng.message.UmengRegistrar;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import whoserver.WhoServer;

/** The account screens against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * Compares only the target class name of the next started intent; extras are not checked.
     */
    private static void assertStarts(Activity from, Class<?> cls) {
        assertEquals(cls.getName(), nextStarted(from).getComponent().getClassName());
    }

    /**
     * Clicks the code button twice, then returns only once the server holds a code for phone and a
     * sessionId is stored, so callers can read server.code(phone) right away.
     */
    private static Register requestCode(String phone) {
        Register register = start(Register.class, null).get();
        register.user_edittext.setText(phone);
        register.login.performClick();
        register.login.performClick();
        waitFor("the SMS code", () -> server.code(phone) != null && prefs("sessionId") != null);
        return register;
    }

    @Test
    public void registerLogsInWithTheSmsCode() {
        String phone = newPhone();
        Register register = requestCode(phone);
        // One simulated second after the request, the button shows the countdown label at 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取:60s", register.login.getText().toString());

        // The right code opens MainActivity with iflogin 1, sets login to 1 in the text
        // preferences and stores a token.
        register.password_editext.setText(server.code(phone));
        register.button2.performClick();
        Intent home = nextStarted(register);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getExtras().getInt("iflogin"));
        // Preferences are checked only after this, because the login result arrives later than the
        // click.
        waitFor("the login", () -> ((TestApplication) context()).getCurIndex() == 1);
        assertEquals(1, context().getSharedPreferences("text", Context.MODE_PRIVATE).getInt("login", 0));
        assertTrue(prefs("token") != null);
        // Once posted work has run, the login has started no second activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registerWithAWrongCodeShowsTheServersMessage() {
        Register register = requestCode(newPhone());
        // Kept to show that a failed check leaves the session, the token and the login flag
        // untouched.
        String session = prefs("sessionId");
        register.password_editext.setText("wrong");
        register.button2.performClick();
        waitForToast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
        assertEquals(session, prefs("sessionId"));
        assertNull(prefs("token"));
        assertEquals(0, context().getSharedPreferences("text", Context.MODE_PRIVATE).getInt("login", 0));
        // The countdown ends after 60 s and leaves the button alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("获取验证码", register.login.getText().toString());
        register.login.setText("x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("x", register.login.getText().toString());
        // Clicking button finishes the Register screen.
        register.button.performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void menuShowsTheUserAndOpensItsScreens() throws Exception {
        // The returned server record is edited directly, and the menu shows these values once
        // MainActivity fetches the user.
        WhoServer.User user = server.user(loggedIn());
        user.realName = "张三";
        user.provinceName = "广东";
        user.cityName = "深圳";
        ActivityController<MainActivity> home = start(MainActivity.class, extras("iflogin", 1));
        MainActivity main = home.get();
        LeftFragment menu = (LeftFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        waitFor("the user info", () -> "张三".equals(menu.nickname.getText().toString()));
        // Province and city are shown joined with no separator: 广东 and 深圳 give 广东深圳.
        assertEquals("广东深圳", menu.addresstv.getText().toString());
        assertEquals(48, ((BitmapDrawable) menu.profile_image.getDrawable()).getBitmap().getWidth());
        user.realName = "李四";
        // Renaming on the server and then cycling pause and resume shows the new name, so the user
        // info is fetched again on resume.
        home.pause().resume();
        waitFor("the user info again", () -> "李四".equals(menu.nickname.getText().toString()));

        main.findViewById(R.id.tvLastlist).performClick();
        // Fragment transactions run as posted main-looper work, so the looper is idled before the
        // content frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LastListFragment);
        assertEquals(main.getString(R.string.lastList), ((TextView) main.findViewById(R.id.topTv)).getText().toString());

        // Targets are checked by class because the row ids do not name the screens they open.
        main.findViewById(R.id.tvDiscussMeeting).performClick();
        assertStarts(main, CheckOrderHtml.class);
        main.findViewById(R.id.tvMyFavorites).performClick();
        assertStarts(main, MyWallet.class);
        main.findViewById(R.id.tvMyComments).performClick();
        assertStarts(main, AddressManageHtml.class);
        menu.settingIv.performClick();
        assertStarts(main, Setting.class);
    }

    @Test
    public void settingShowsTheUserAndOpensEachUpdate() {
        // Setting shows these static fields when it starts, so they are set first.
        LeftFragment.Holder.phone = "13912345678";
        LeftFragment.Holder.result = "王五";
        Setting setting = start(Setting.class, null).get();
        assertEquals("13912345678", setting.phone_tv.getText().toString());
        assertEquals("王五", setting.textView9.getText().toString());

        // rows and screens pair by index; each click finishes Setting, so a fresh one is started
        // for every row.
        int[] rows = {R.id.relativelayout_zone, R.id.relativelayout_name, R.id.relativelayout_phone, R.id.userll};
        Class<?>[] screens = {UpdateAddress.class, UpdateName.class, TraslatePhone.class, UpdatePhoto.class};
        for (int i = 0; i < rows.length; i++) {
            Setting s = start(Setting.class, null).get();
            s.findViewById(rows[i]).performClick();
            assertStarts(s, screens[i]);
            assertTrue(s.isFinishing());
        }
    }

    @Test
    public void settingPhotoDialogClosesOnEitherChoice() {
        Setting setting = start(Setting.class, null).get();
        for (int choice : new int[] {R.id.capturephotoll, R.id.takephotoll}) {
            // The dialog is shown anew for each choice, and either row must close it.
            setting.showAlertDialog(null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(choice).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void exitConfirmMovesTheTaskBack() {
        Setting setting = start(Setting.class, null).get();
        setting.findViewById(R.id.setting_exit).performClick();
        // The exit row starts a confirm screen carrying activity 3; building NextAppointment from
        // that intent and pressing next moves the task back.
        Intent confirm = nextStarted(setting);
        assertEquals(3, confirm.getExtras().getInt("activity"));
        NextAppointment next = org.robolectric.Robolectric.buildActivity(NextAppointment.class, confirm).setup().get();
        next.nextappointment_next.performClick();
        assertTrue(shadowOf(next).isTaskMovedToBack());
    }

    @Test
    public void exitDialogButtons() {
        Setting setting = start(Setting.class, null).get();
        setting.showAlertExitDialog(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Negative only closes the dialog, while positive moves the task to the back.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(setting).isTaskMovedToBack());
        setting.showAlertExitDialog(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(shadowOf(setting).isTaskMovedToBack());
    }

    @Test
    public void updateNameStoresTheNewName() throws Exception {
        WhoServer.User user = server.user(loggedIn());
        UpdateName screen = start(UpdateName.class, null).get();
        // An empty name shows a toast and starts nothing.
        screen.addnewname.performClick();
        waitForToast("姓名不能为空");
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.setting_name_et.setText("李四");
        screen.addnewname.performClick();
        waitFor("the new name", () -> "李四".equals(user.realName));
        // Once the server has the new name, the started intent carries iflogin 1.
        Intent home = nextStarted(screen);
        assertEquals(1, home.getExtras().getInt("iflogin"));
    }

    @Test
    public void updateAddressPostsWhatIsTyped() throws Exception {
        WhoServer.User user = server.user(loggedIn());
        user.provinceName = "旧";
        UpdateAddress screen = start(UpdateAddress.class, null).get();
        // Both fields are posted as typed and replace the old region on the server.
        screen.zone_tv.setText("浙江");
        screen.zone_tv1.setText("杭州");
        screen.addnewname.performClick();
        waitFor("the region update", () -> "杭州".equals(user.cityName));
        assertEquals("浙江", user.provinceName);
    }

    @Test
    public void traslatePhoneChangesTheNumberWithItsCode() throws Exception {
        String old = loggedIn();
        WhoServer.User user = server.user(old);
        String mobile = newPhone();
        TraslatePhone screen = start(TraslatePhone.class, null).get();
        assertEquals("修改号码", screen.quick_title.getText().toString());
        screen.user_edittext.setText(mobile);
        screen.login.performClick();
        screen.login.performClick();
        waitFor("the SMS code", () -> server.code(mobile) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取:60s", screen.login.getText().toString());
        // A wrong code keeps the screen open with nothing started.
        screen.password_editext.setText("wrong");
        screen.button2.performClick();
        waitForToast("验证码错误");
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.password_editext.setText(server.code(mobile));
        screen.button2.performClick();
        assertStarts(screen, MainActivity.class);
        assertTrue(screen.isFinishing());
        // The server keeps the same user record under the new number and drops the old key.
        waitFor("the new number", () -> mobile.equals(user.phone));
        assertEquals(user, server.user(mobile));
        assertNull(server.user(old));
    }

    @Test
    public void updatePhotoUploadsAPickedPicture() throws Exception {
        WhoServer.User user = server.user(loggedIn());
        UpdatePhoto screen = start(UpdatePhoto.class, null).get();
        screen.btn_pick_photo.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] picture = {1, 2, 3, 4, 5};
        // The bytes are registered under this uri so UpdatePhoto's openInputStream reads them;
        // receiveResult delivers the pick intent's request code with RESULT_OK.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(context().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitForToast("头像已更新");
        assertTrue(screen.isFinishing());
        // The portrait address from /user/info is downloaded, and its bytes must match the picked
        // bytes exactly.
        Object portrait = call("GET", "/user/info", prefs("sessionId")).get("user");
        try (InputStream in = new URL((String) ((java.util.Map<?, ?>) portrait).get("portrait")).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    @Test
    public void updatePhotoUploadsATakenPicture() throws Exception {
        WhoServer.User user = server.user(loggedIn());
        UpdatePhoto screen = start(UpdatePhoto.class, null).get();
        screen.btn_take_photo.performClick();
        Intent take = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // An 8x8 bitmap in the data extra takes the camera branch; only a non-empty upload is
        // checked, since the JPEG bytes are not known in advance.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(take, Activity.RESULT_OK, data);
        waitFor("the portrait", () -> user.portrait != null && user.portrait.length > 0);
    }

    @Test
    public void umessagePostsTheDeviceToken() throws Exception {
        WhoServer.User user = server.user(loggedIn());
        Umessage screen = start(Umessage.class, null).get();
        // The registration id must be non-empty and must end up in the user's devices, along with
        // the 登录成功! toast and the screen finishing.
        String token = UmengRegistrar.getRegistrationId(context());
        assertFalse(token.isEmpty());
        waitForToast("登录成功!");
        assertTrue(user.devices.contains(token));
        assertTrue(screen.isFinishing());
    }
}
