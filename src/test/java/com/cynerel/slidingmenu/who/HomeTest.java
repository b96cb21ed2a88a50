/*
 * Robolectric tests that start the app's screens against the shared WhoServer and check where each
 * tap leads. Most follow one pattern: log in through the server when needed, start an activity,
 * then click a view and read the started intent with nextStarted. Others poll with waitFor until a
 * background request has shown a toast, set a field, or changed the server's records for that
 * user. Tests that break ShareData.url rely on the base class restoring it before the next test.
 */
package com.cynerel.slidingmenu.who;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.sharedata.ShareData;
import com.cynerel.slidingmenu.who.ui.AddAddress;
import com.cynerel.slidingmenu.who.ui.AppointmentManager;
import com.cynerel.slidingmenu.who.ui.AppointmentSuccess;
import com.cynerel.slidingmenu.who.ui.ManageAddress;
import com.cynerel.slidingmenu.who.ui.MyWallet;
import com.cynerel.slidingmenu.who.ui.NextAppointment;
import com.cynerel.slidingmenu.who.ui.Register;
import com.cynerel.slidingmenu.who.ui.html5.AddressManageHtml;
import com.cynerel.slidingmenu.who.ui.html5.CheckOrderHtml;
import com.cynerel.slidingmenu.who.ui.html5.ServiceBookHtml;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import whoserver.WhoServer;

/** Home, web pages, wallet, booking and addresses. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /**
     * Clicks the view and waits for the intent it starts; because each intent is consumed,
     * successive calls on one activity see successive starts.
     */
    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return nextStarted(activity);
    }

    private static String started(Activity activity, int id) {
        return clickAndGetStarted(activity, id).getComponent().getClassName();
    }

    /**
     * The sliding menu counts as open while its frame is visible.
     */
    private static boolean menuShown(MainActivity main) {
        return main.findViewById(R.id.menu_frame).getVisibility() == View.VISIBLE;
    }

    @Test
    public void homeLoadsIndexAndSendsALoggedOutUserToRegister() {
        // With iflogin 0 the home page still loads index.jsp, but each of the four icons leads to
        // Register instead of its own screen.
        MainActivity main = start(MainActivity.class, extras("iflogin", 0)).get();
        assertEquals(ShareData.baseurl + "/views/app/index.jsp",
                shadowOf(main.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadedUrl());
        for (int id : new int[] {R.id.bookIv, R.id.phoneIv, R.id.imageView5, R.id.imageView4}) {
            assertEquals(Register.class.getName(), started(main, id));
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeIconsOfALoggedInUser() {
        MainActivity main = start(MainActivity.class, extras("iflogin", 1)).get();
        // For a logged-in user the phone icon opens NextAppointment with activity 0, the variant
        // that dials the service number.
        Intent phone = clickAndGetStarted(main, R.id.phoneIv);
        assertEquals(NextAppointment.class.getName(), phone.getComponent().getClassName());
        assertEquals(0, phone.getExtras().getInt("activity", -1));
        assertEquals(AppointmentManager.class.getName(), started(main, R.id.imageView5));

        // imageView4 opens the menu rather than a screen, and topButton closes it again.
        main.findViewById(R.id.imageView4).performClick();
        assertTrue(menuShown(main));
        main.findViewById(R.id.topButton).performClick();
        assertFalse(menuShown(main));

        // The booking icon also finishes the home activity as it starts the web screen.
        assertEquals(ServiceBookHtml.class.getName(), started(main, R.id.bookIv));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeBackTwiceMovesTheTaskBack() {
        MainActivity main = start(MainActivity.class, extras("iflogin", 0)).get();
        // The first back press only shows the exit hint toast; the second one, right after, moves
        // the task back instead of finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void webScreensLoadTheirPageWithTheSessionCookie() throws Exception {
        loggedIn();
        // The map's key type makes the compiler enforce that all three screens are CheckOrderHtml
        // subclasses. That lets one loop check the URL each screen loads, the session cookie set
        // for the base URL, and that its back button finishes it.
        Map<Class<? extends CheckOrderHtml>, String> pages = new HashMap<>();
        pages.put(CheckOrderHtml.class, ShareData.orderlisturl);
        pages.put(AddressManageHtml.class, ShareData.usualaddressurl);
        pages.put(ServiceBookHtml.class, ShareData.servicebookurl);
        for (Map.Entry<Class<? extends CheckOrderHtml>, String> page : pages.entrySet()) {
            CheckOrderHtml screen = start(page.getKey(), null).get();
            assertEquals(page.getValue(), shadowOf(screen.mWebView).getLastLoadedUrl());
            assertEquals("JSESSIONID=" + prefs("sessionId"), CookieManager.getInstance().getCookie(ShareData.baseurl));
            screen.backButton.performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void webScreenBackWalksTheHistoryFirst() {
        CheckOrderHtml screen = start(CheckOrderHtml.class, null).get();
        // When the web view reports history, the back key is consumed: it calls goBack once and
        // leaves the screen open.
        shadowOf(screen.mWebView).setCanGoBack(true);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(screen.mWebView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void walletShowsTheBalance() throws Exception {
        // The balance is set on the server's user record before the screen starts; the screen
        // fetches it in the background and shows it with a ¥ prefix.
        server.user(loggedIn()).balance = "12.50";
        MyWallet wallet = start(MyWallet.class, null).get();
        waitFor("the balance", () -> "¥12.50".equals(wallet.textView2.getText().toString()));
    }

    @Test
    public void appointmentReservesWhenNothingIsReservedToday() throws Exception {
        WhoServer.User user = server.user(loggedIn());
        AppointmentManager manager = start(AppointmentManager.class, null).get();
        // A fresh user has no ticket, so the status request sets hasreservedtoday to 1 and the
        // button reserves directly.
        waitFor("has_reserved_today", () -> manager.hasreservedtoday == 1);
        Intent success = clickAndGetStarted(manager, R.id.button3);
        assertEquals(AppointmentSuccess.class.getName(), success.getComponent().getClassName());
        // The reservation may reach the server after the success screen starts, so the ticket
        // count is polled.
        waitFor("the ticket", () -> user.tickets.size() == 1);

        AppointmentSuccess done = Robolectric.buildActivity(AppointmentSuccess.class, success).setup().get();
        // The success screen's button returns home with iflogin 1, keeping the user logged in.
        Intent home = clickAndGetStarted(done, R.id.button3);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getExtras().getInt("iflogin"));
    }

    @Test
    public void appointmentAsksFirstWhenAlreadyReservedToday() throws Exception {
        WhoServer.User user = server.user(loggedIn());
        // Reserving one ticket through the API first makes the status request report -1.
        call("POST", "/user/ticket/reserve", prefs("sessionId"));
        AppointmentManager manager = start(AppointmentManager.class, null).get();
        waitFor("has_reserved_today", () -> manager.hasreservedtoday == -1);
        // With -1 the button only asks, opening NextAppointment with activity 1, and reserves
        // nothing, so the user still has one ticket.
        Intent ask = clickAndGetStarted(manager, R.id.button3);
        assertEquals(NextAppointment.class.getName(), ask.getComponent().getClassName());
        assertEquals(1, ask.getExtras().getInt("activity"));
        assertEquals(1, user.tickets.size());

        NextAppointment next = Robolectric.buildActivity(NextAppointment.class, ask).setup().get();
        // Confirming on that screen reserves a second ticket and opens the success screen.
        assertEquals(AppointmentSuccess.class.getName(), started(next, R.id.nextappointment_next));
        waitFor("the second ticket", () -> user.tickets.size() == 2);
    }

    @Test
    public void appointmentWithoutAStatusReservesNothing() throws Exception {
        loggedIn();
        // Pointing at a path the server does not serve leaves the click with no reservation
        // status, so it only shows the network error toast.
        ShareData.url = ShareData.baseurl + "/nothing";
        AppointmentManager manager = start(AppointmentManager.class, null).get();
        manager.button3.performClick();
        waitForToast("网络异常，请稍后再试");
        assertNull(shadowOf(manager).getNextStartedActivity());
    }

    @Test
    public void refusedReservationsStayAndTell() throws Exception {
        WhoServer.User user = server.user(loggedIn());
        AppointmentManager manager = start(AppointmentManager.class, null).get();
        waitFor("has_reserved_today", () -> manager.hasreservedtoday == 1);
        // Replacing the stored session after the status has loaded sends the reservation with a
        // session the server does not know, so it is refused.
        context().getSharedPreferences("text", Context.MODE_PRIVATE).edit().putString("sessionId", "gone").commit();
        manager.button3.performClick();
        waitForToast("预约失败");
        assertNull(shadowOf(manager).getNextStartedActivity());

        NextAppointment next = start(NextAppointment.class, extras("activity", 1)).get();
        next.nextappointment_next.performClick();
        // Toasts are counted from the start of this test, so two means the second screen's refusal
        // has been shown as well.
        waitFor("the second refusal", () -> ShadowToast.shownToastCount() == 2);
        assertNull(shadowOf(next).getNextStartedActivity());
        assertTrue(user.tickets.isEmpty());
    }

    @Test
    public void appointmentInfoRowOpensAddAddress() {
        AppointmentManager manager = start(AppointmentManager.class, null).get();
        // The info row opens AddAddress even without a logged-in user.
        assertEquals(AddAddress.class.getName(), started(manager, R.id.fillinfo_linearlayout));
    }

    @Test
    public void nextAppointmentCallsTheServiceNumber() {
        NextAppointment next = start(NextAppointment.class, extras("activity", 0)).get();
        // With activity 0 the next button places a call to the fixed service number instead of
        // reserving.
        Intent call = clickAndGetStarted(next, R.id.nextappointment_next);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4005550100", call.getDataString());
        next.nextappointment_cancel.performClick();
        assertTrue(next.isFinishing());
    }

    /**
     * Fills every field with fixed values except the recipient and returns the screen without
     * submitting, so callers choose how to wait.
     */
    private static AddAddress fillAddress(String recipient) {
        AddAddress screen = start(AddAddress.class, null).get();
        screen.holder.addaddress_name.setText(recipient);
        screen.holder.addaddress_phone.setText("13700000000");
        screen.holder.addaddress_city.setText("深圳");
        screen.holder.addaddress_zone.setText("南山区");
        screen.holder.addaddress_inputadd.setText("科技园1号");
        return screen;
    }

    @Test
    public void addAddressStoresItAndGoesHome() throws Exception {
        WhoServer.User user = server.user(loggedIn());
        AddAddress screen = fillAddress("赵六");
        // The success toast is already shown once the home intent exists; the home screen is then
        // started from that intent.
        Intent home = clickAndGetStarted(screen, R.id.addaddress_button);
        assertTrue(ShadowToast.showedToast("地址已添加"));
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // The server stores the recipient and street fields as entered.
        assertEquals("赵六", user.addresses.get(0).get("recipient"));
        assertEquals("科技园1号", user.addresses.get(0).get("address"));
    }

    @Test
    public void addAddressRefusedStays() throws Exception {
        WhoServer.User user = server.user(loggedIn());
        // An empty recipient gives a toast, no new screen and no stored address.
        AddAddress screen = fillAddress("");
        screen.addaddress_button.performClick();
        waitForToast("收货人、电话和地址不能为空");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(user.addresses.isEmpty());

        // With the URL broken the request fails, and the progress dialog must be dismissed again
        // after the failure toast.
        ShareData.url = ShareData.baseurl + "/nothing";
        AddAddress unanswered = fillAddress("丙");
        unanswered.addaddress_button.performClick();
        waitForToast("添加失败");
        assertFalse(unanswered.cpd.isShowing());
    }

    @Test
    public void manageAddressListsTheAddresses() throws Exception {
        loggedIn();
        fillAddress("甲").addaddress_button.performClick();
        waitForToast("地址已添加");
        fillAddress("乙").addaddress_button.performClick();
        // Two toasts in all means the second submission has been answered as well, since the first
        // was already awaited.
        waitFor("two addresses", () -> ShadowToast.shownToastCount() == 2);

        // The number of UserAddressServiceHandler threads before the screen starts is the
        // baseline; waiting until it drops back ensures the list's loader thread has ended before
        // the rows are inspected.
        long loaders = threadsIn("UserAddressServiceHandler");
        ManageAddress screen = start(ManageAddress.class, null).get();
        ListView list = screen.address_list;
        waitFor("the address list", () -> list.getCount() == 2);
        waitFor("the list's thread to end", () -> threadsIn("UserAddressServiceHandler") <= loaders);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("甲", ((TextView) first.findViewById(R.id.manageaddress_name)).getText().toString());
        // The expected text is the city, the city again, the zone and the street from fillAddress,
        // joined without separators.
        assertEquals("深圳深圳南山区科技园1号",
                ((TextView) first.findViewById(R.id.magageaddress_exactly)).getText().toString());
        assertEquals(context().getString(R.string.manageaddress_default),
                ((TextView) first.findViewById(R.id.manageaddress_default)).getText().toString());

        assertEquals(AddAddress.class.getName(), started(screen, R.id.addnewaddress));
        // The edit icon inside a row opens AddAddress too.
        first.findViewById(R.id.edit_imageview).performClick();
        assertEquals(AddAddress.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
