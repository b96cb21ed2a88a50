package com.cynerel.slidingmenu.who;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.http.CouponsDownloadimg;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.http.YongNetWork;
import com.cynerel.slidingmenu.who.sharedata.WhoConstant;
import com.cynerel.slidingmenu.who.sqlite.MainDb;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The image cache and the HTTP helpers, against a local server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestBase {
    private static HttpServer web;
    /**
     * Bytes of the raw background resource, served for every .png path and compared with saved
     * files.
     */
    private static byte[] png;
    /**
     * Written by the server's handler threads and read by tests, hence concurrent; entries persist
     * across the class's tests, so each test uses paths of its own.
     */
    private static final Map<String, Integer> hits = new ConcurrentHashMap<>();

    /**
     * Answers /any?status=&type=&enc=&body=&gzip=1&sleep=&wml=1: the body (or, without one, the
     * request's body) in charset enc; with wml=1 the first hit of a path gets a wml page instead.
     */
    @Before
    public void startWeb() throws Exception {
        // @Before runs before each test, so the server is created only on the first one and reused
        // after that.
        if (web != null) {
            return;
        }
        try (InputStream in = context().getResources().openRawResource(R.raw.background)) {
            png = in.readAllBytes();
        }
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> {
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            // Each pair is split at its first '=' and its value URL-decoded; a request without a
            // query gets no parameters.
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            // The hit is counted before the reply is built, so the first request to a path sees
            // hit 1.
            int hit = hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
            byte[] request = ex.getRequestBody().readAllBytes();
            boolean image = ex.getRequestURI().getPath().endsWith(".png");
            // A .png path always gets the image. Otherwise the body parameter is encoded in enc,
            // UTF-8 by default, and without one the request's own body is echoed, which the POST
            // tests rely on.
            byte[] body = image ? png
                    : q.containsKey("body") ? q.get("body").getBytes(q.getOrDefault("enc", "UTF-8")) : request;
            // The wml page replaces the body only on a path's first hit, so a client that resends
            // gets the real body.
            if ("1".equals(q.get("wml")) && hit == 1) {
                body = "<wml><card onenterforward=\"x\"/></wml>".getBytes("UTF-8");
            }
            // The delay comes before any header is sent, so the client waits with no reply at all.
            if (q.containsKey("sleep")) {
                try {
                    Thread.sleep(Long.parseLong(q.get("sleep")));
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Compression applies to whichever body was chosen, and the length sent is that of the
            // compressed bytes.
            if ("1".equals(q.get("gzip"))) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(body);
                }
                body = zipped.toByteArray();
            }
            // type overrides the default content type; status defaults to 200 and is sent with the
            // exact body length.
            ex.getResponseHeaders().set("Content-Type", q.getOrDefault("type", image ? "image/png" : "text/plain"));
            ex.sendResponseHeaders(Integer.parseInt(q.getOrDefault("status", "200")), body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        web.start();
    }

    @AfterClass
    public static void stopWeb() {
        web.stop(0);
        web = null;
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + web.getAddress().getPort() + path;
    }

    private static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    // ---- image cache ----

    @Test
    public void downloadByTypeSavesTheFileAndRecordsIt() {
        MainDb db = new MainDb(context());
        String u = url("/img/a.png");
        // Type 0 with a width limit of 200 returns a bitmap 120 wide, and the file is recorded in
        // MainDb under the URL; reloading it from the file with limit 30 yields width 30.
        Bitmap bitmap = CouponsDownloadimg.loadImageFromUrlByType(u, 0, context(), db, 200);
        assertEquals(120, bitmap.getWidth());
        String path = db.queryImgFile(u);
        assertTrue(path.endsWith(".png") && new File(path).length() == png.length);
        assertEquals(30, WhoConstant.loadBitmapFromFile(path, context(), 30).getWidth());
    }

    private static class Loaded implements CouponsDownloadimg.ImageCallback, CouponsDownloadimg.TextCallback {
        /**
         * Callbacks may run on threads other than the test's, so the list is synchronized.
         */
        final List<Object> images = Collections.synchronizedList(new ArrayList<>());

        public void imageLoaded(Bitmap image, ImageView view, String url) {
            images.add(image);
        }

        public void imageLoaded(Drawable image, TextView view, String url) {
            images.add(image);
        }
    }

    @Test
    public void loadFromFileOrUrlTriesMemoryThenDbThenNetwork() {
        MainDb db = new MainDb(context());
        HashMap<String, SoftReference<Bitmap>> cache = new HashMap<>();
        ImageView view = new ImageView(context());
        Loaded loaded = new Loaded();
        String u = url("/img/b.png");

        CouponsDownloadimg offline = new CouponsDownloadimg(false, context(), db);
        // Offline with nothing cached, the call returns null; online it also returns null but
        // starts a download whose result arrives through the callback.
        assertNull(offline.loadBitmaFromFileOrUrl(cache, u, view, loaded, 200, 0));
        CouponsDownloadimg online = new CouponsDownloadimg(true, context(), db);
        assertNull(online.loadBitmaFromFileOrUrl(cache, u, view, loaded, 200, 0));
        waitFor("the download", () -> loaded.images.size() == 1);
        // One hit means the offline call never reached the server; the download also stored a soft
        // reference in the map, which the next call returns directly.
        assertEquals(Integer.valueOf(1), hits.get("/img/b.png"));
        Bitmap cached = cache.get(u).get();
        assertSame(cached, online.loadBitmaFromFileOrUrl(cache, u, view, loaded, 200, 0));

        cache.clear();
        // With the cache cleared and the last argument 1, even the offline instance delivers the
        // image from the file MainDb recorded. It makes no new hit and leaves the memory cache
        // empty.
        offline.loadBitmaFromFileOrUrl(cache, u, view, loaded, 200, 1);
        waitFor("the file", () -> loaded.images.size() == 2);
        assertEquals(Integer.valueOf(1), hits.get("/img/b.png"));
        assertTrue(cache.isEmpty());

        offline.loadBitmaFromFileOrUrl(cache, u, view, loaded, 200, 0);
        // Changing the view's tag before the load finishes sends the result only to the cache:
        // once the cache holds it and the main looper has run, the callback count is still 2.
        view.setTag("another url");
        waitFor("the file to load", () -> cache.containsKey(u));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, loaded.images.size());
    }

    @Test
    public void loadBitmapAndDrawableUseTheirCachesThenTheNetwork() {
        CouponsDownloadimg online = new CouponsDownloadimg(true, context(), new MainDb(context()));
        Loaded loaded = new Loaded();
        String u = url("/img/c.png");
        // Both loaders return null while downloading and the cached result afterwards, and the
        // shared callback counts both downloads.
        assertNull(online.loadBitmap(u, new ImageView(context()), loaded, 100));
        assertNull(online.loadRealDrawable(u, new TextView(context()), loaded, 100));
        waitFor("both downloads", () -> loaded.images.size() == 2);
        assertNotNull(online.loadBitmap(u, new ImageView(context()), loaded, 100));
        assertNotNull(online.loadRealDrawable(u, new TextView(context()), loaded, 100));
        // A 404 status and an unparsable URL both give null rather than an exception.
        assertNull(CouponsDownloadimg.loadImageFromUrl(url("/none?status=404")));
        assertNull(CouponsDownloadimg.loadDrawableFromUrl("not a url"));
        CouponsDownloadimg offline = new CouponsDownloadimg(false, context(), new MainDb(context()));
        assertNull(offline.loadBitmap(url("/img/d.png"), new ImageView(context()), loaded, 100));
    }

    @Test
    public void textHighlightColoursEachSpan() {
        TextView view = new TextView(context());
        // In "a[b]c[d" the first span covers "[b]" from index 1 to 4, delimiters included; the
        // second bracket has no closing one, so its span runs to the text's end at 7.
        view.setText(new SpannableString("a[b]c[d"), TextView.BufferType.SPANNABLE);
        CouponsDownloadimg.textHighlight2(view, "[", "]");
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(4, text.getSpanEnd(spans[0]));
        assertEquals(7, text.getSpanEnd(spans[1]));
    }

    private static File imageFile(MainDb db, String url, long time, int type) throws Exception {
        // Non-word characters are stripped from the URL to form the file name; the file is created
        // and its record inserted with the given time and type.
        File file = new File(WhoConstant.getFilePath(url.replaceAll("\\W", ""), "png", context()));
        WhoConstant.creatFile(file.getPath(), context());
        db.insertImgFile(url, file.getPath(), time, type);
        return file;
    }

    @Test
    public void mainDbReplacesAndDeletesByType() throws Exception {
        MainDb db = new MainDb(context());
        long now = System.currentTimeMillis();
        // Eleven days back in milliseconds, old enough for the deletions by type 0 and 1 below,
        // while records stamped now are kept by them.
        long old = now - 11L * 24 * 3600 * 1000;
        File first = imageFile(db, "u1", old, 0);
        File replaced = imageFile(db, "u1b", old, 0);
        // Inserting a URL that already has a record points it at the new path and deletes the file
        // it replaced.
        db.insertImgFile("u1", replaced.getPath(), old, 0);
        assertFalse(first.exists());
        assertEquals(replaced.getPath(), db.queryImgFile("u1"));
        File recent = imageFile(db, "u2", now, 0);
        File typeOne = imageFile(db, "u3", old, 1);

        // Type 0 removes only the old type-0 records here: the recent one and the type-1 one
        // survive.
        db.deleteImgFromType(0);
        assertNull(db.queryImgFile("u1"));
        assertFalse(replaced.exists());
        assertTrue(recent.exists() && typeOne.exists());
        db.deleteImgFromType(1);
        assertNull(db.queryImgFile("u3"));
        assertTrue(recent.exists());
        // Type 2 removes the recent type-0 record, and later type 9 removes a recent type-1
        // record, both of which types 0 and 1 kept.
        db.deleteImgFromType(2);
        assertNull(db.queryImgFile("u2"));
        assertFalse(recent.exists());

        File any = imageFile(db, "u4", now, 1);
        db.deleteImgFromType(9);
        assertNull(db.queryImgFile("u4"));
        assertFalse(any.exists());
    }

    // ---- HTTP helpers ----

    @Test
    public void httpManagerGetsAndPosts() throws Exception {
        assertEquals("好", new HttpManager().requestForGet(url("/get?body=" + enc("好"))));
        // A 500 status yields an empty string instead of the body.
        assertEquals("", new HttpManager().requestForGet(url("/get?status=500&body=x")));
        // The body is gzip-compressed with no Content-Encoding header and still comes back decoded
        // with the given charset; the 3001-character case pushes a much longer body through the
        // same path.
        assertEquals("中文", new HttpManager().requestForGet(url("/gz?gzip=1&enc=GBK&body=" + enc("中文")), "GBK"));
        String longText = "a" + "中".repeat(3000);
        assertEquals(longText, new HttpManager().requestForGet(url("/gz?gzip=1&enc=GBK&body=" + enc(longText)), "GBK"));
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("name", "张三"));
        // The echo server returns the request body, so the form comes back percent-encoded as
        // UTF-8 bytes, and a StringEntity comes back as sent.
        assertEquals("name=%E5%BC%A0%E4%B8%89", new HttpManager().requestFotPost(url("/post"), form));
        assertEquals("{}", new HttpManager().requestFotPost(url("/post"), new StringEntity("{}")));
        assertEquals("", new HttpManager().requestFotPost(url("/post?status=404"), new StringEntity("{}")));
        assertTrue(HttpManager.checkTheNewwork(context()));
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both the active network and the network list cleared, the check reports no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        assertFalse(HttpManager.checkTheNewwork(context()));
    }

    private static void activeNetwork(String extraInfo) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network carrying the given extra info, which is what the
        // classification below is checked against.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(extraInfo);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void networkClassification() {
        // The three arrays are read by index: each extra-info value must give its mode and type
        // string, and a null extra info is classified as WIFY with type "wify".
        String[] extras = {"CMWAP", "cmnet", "3gnet", "3gwap", "uninet", "uniwap", "ctnet", "ctwap", "internet", null};
        int[] modes = {YongNetWork.CMWAP, YongNetWork.CMNET, YongNetWork.U3GNET, YongNetWork.U3GWAP, YongNetWork.UNINET,
                YongNetWork.UNIWAP, YongNetWork.CTNET, YongNetWork.CTWAP, YongNetWork.OTHER, YongNetWork.WIFY};
        String[] types = {"wap", "net", "net", "wap", "net", "wap", "net", "wap", "net", "wify"};
        for (int i = 0; i < extras.length; i++) {
            activeNetwork(extras[i]);
            assertEquals(extras[i], modes[i], YongNetWork.getActiveNet(context()));
            assertEquals(extras[i], types[i], YongNetWork.getCurNetType(context()));
        }
        assertTrue(YongNetWork.isNetworkAvailable(context()));
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(YongNetWork.NETERROR, YongNetWork.getActiveNet(context()));
        // With no active network, executeGet and executePost both return null.
        assertNull(new YongNetWork(context()).executeGet(url("/x"), null, false, "err", "a", "b"));
        assertNull(new YongNetWork(context()).executePost("p", null, url("/x"), false, null, false, "err", "a", "b"));
        shadowOf(cm).clearAllNetworks();
        // Clearing all networks as well makes isNetworkAvailable false and executeGetByUrl return
        // null.
        assertFalse(YongNetWork.isNetworkAvailable(context()));
        assertNull(YongNetWork.executeGetByUrl(context(), url("/x")));
    }

    @Test
    public void executePostSendsJsonAndPicksTheCharset() throws Exception {
        YongNetWork net = new YongNetWork(context());
        Map<String, String> param = new HashMap<>();
        param.put("k", "v");
        // The map is sent as JSON and echoed back. The last two arguments act as a pattern and its
        // replacement on the reply, so v becomes x, while "$^" and "" leave the later replies
        // unchanged.
        assertEquals("{\"k\":\"x\"}", net.executePost(param, null, url("/echo"), false, null, false, "err", "v", "x"));
        param.put("k", "张三");
        assertEquals("{\"k\":\"张三\"}", net.executePost(param, null, url("/echo"), false, null, false, "err", "$^", ""));
        String zh = enc("中文");
        // GBK bytes decode correctly when the content type names GBK, even with UTF-8 passed. The
        // next three calls reach the same text another way: no charset with the later flag set, no
        // charset at all for UTF-8, and Big5 named explicitly.
        assertEquals("中文", net.executePost(null, null, url("/p?enc=GBK&type=" + enc("text/plain; charset=GBK") + "&body=" + zh), true, "UTF-8", false, "err", "$^", ""));
        assertEquals("中文", net.executePost(null, null, url("/p?enc=GBK&body=" + zh), true, null, true, "err", "$^", ""));
        assertEquals("中文", net.executePost(null, null, url("/p?body=" + zh), true, null, false, "err", "$^", ""));
        assertEquals("中文", net.executePost(null, null, url("/p?enc=Big5&body=" + zh), true, "Big5", false, "err", "$^", ""));
        // With an empty charset, the UTF-8 bytes C3 A9 of é are read one byte per character,
        // giving the two characters Ã and ©.
        assertEquals("Ã©", net.executePost(null, null, url("/p?body=" + enc("é")), true, "", false, "err", "$^", ""));
        // A 500 status returns the caller's error text.
        assertEquals("err", net.executePost(null, null, url("/p?status=500&body=x"), true, null, false, "err", "$^", ""));
    }

    @Test
    public void executePostResendsWmlReplies() throws Exception {
        YongNetWork net = new YongNetWork(context());
        // The first reply is a wml page, so the helper requests again: two hits, and the result is
        // the body of the second reply.
        assertEquals("page", net.executePost(null, null, url("/w1?wml=1&body=page"), true, null, false, "err", "$^", ""));
        assertEquals(Integer.valueOf(2), hits.get("/w1"));
        // The JDK's server spells the header "Content-type"; the code looks for "Content-Type".
        // Each call's first reply must be read to its end, or the two connections a route may
        // hold run out and the third request waits for ever.
        int[] answered = new int[1];
        // Each of the four calls below takes two replies, a wml "first" and then "second", so the
        // socket server answers eight times, closing each connection after one answer.
        String[] bodies = {"first", "second", "first", "second", "first", "second", "first", "second"};
        try (ServerSocket wap = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                for (String body : bodies) {
                    try (Socket s = wap.accept()) {
                        s.getInputStream().read(new byte[4096]);
                        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/vnd.wap.wml\r\nContent-Length: "
                                + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes("UTF-8"));
                        answered[0]++;
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            String wapUrl = "http://127.0.0.1:" + wap.getLocalPort() + "/";
            List<String> results = Collections.synchronizedList(new ArrayList<>());
            Thread calls = new Thread(() -> {
                results.add(net.executePost(null, null, wapUrl, true, null, false, "err", "$^", ""));
                results.add(net.executePost(null, null, wapUrl, true, null, false, "err", "$^", ""));
                results.add(net.executeGet(wapUrl, null, false, "err", "$^", ""));
                results.add(net.executeGet(wapUrl, null, false, "err", "$^", ""));
            });
            calls.start();
            // The calls run on their own thread, joined with a timeout, so a hung request fails
            // the assertions instead of stalling the run.
            calls.join(10000);
            // Shutting the client down releases any connection it still holds.
            net.shutdownHttpClient();
            assertEquals(Arrays.asList("second", "second", "second", "second"), results);
        }
        assertEquals(8, answered[0]);
        // executeGet with an explicit charset also resends after a wml reply.
        assertEquals("page", net.executeGet(url("/w3?wml=1&body=page"), "UTF-8", false, "err", "$^", ""));
        assertEquals(Integer.valueOf(2), hits.get("/w3"));
    }

    @Test
    public void connectTimeoutsReportTheError() throws Exception {
        YongNetWork net = new YongNetWork(context());
        // A 300 ms connect timeout keeps the two failing calls short.
        net.getHttpClient().getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 300);
        // A server whose queue is full answers no new connection, so each connect times out.
        List<Socket> queued = new ArrayList<>();
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            try {
                while (true) {
                    Socket s = new Socket();
                    queued.add(s);
                    // Connections are opened until one times out, which leaves the backlog of 1
                    // full.
                    s.connect(full.getLocalSocketAddress(), 300);
                }
            } catch (SocketTimeoutException e) {
                // the queue is full
            }
            String unreachable = "http://127.0.0.1:" + full.getLocalPort() + "/";
            // Both helpers return the caller's error text when the connect times out.
            assertEquals("err", net.executePost(null, null, unreachable, true, null, false, "err", "$^", ""));
            assertEquals("err", net.executeGet(unreachable, null, false, "err", "$^", ""));
        } finally {
            // The queued sockets are closed after the server socket, whatever the outcome.
            for (Socket s : queued) {
                s.close();
            }
        }
    }

    @Test
    public void stoppedRequestsReportTheStop() throws Exception {
        YongNetWork net = new YongNetWork(context());
        String[] result = new String[1];
        Thread post = new Thread(() -> result[0] = net.executePost(null, null, url("/slow1?sleep=3000&body=late"), true, null, false, "err", "$^", ""));
        post.start();
        // Waiting for the hit ensures the request is in flight, inside the server's sleep, when it
        // is aborted.
        waitFor("the server to see the post", () -> hits.containsKey("/slow1"));
        net.closeCurrentHttp();
        post.join(5000);
        // An aborted POST yields "servererror", not the "err" text passed in.
        assertEquals("servererror", result[0]);

        Thread get = new Thread(() -> result[0] = net.executeGet(url("/slow2?sleep=3000&body=late"), null, false, "stopped", "$^", ""));
        get.start();
        waitFor("the server to see the get", () -> hits.containsKey("/slow2"));
        net.closeCurrentHttp();
        get.join(5000);
        // An aborted GET yields the error text passed in, here "stopped".
        assertEquals("stopped", result[0]);
        // The same instance still completes later requests, and a 404 gives the error text.
        assertEquals("again", net.executeGet(url("/g?body=again"), null, false, "err", "$^", ""));
        assertEquals("err", net.executeGet(url("/g?status=404&body=x"), null, false, "err", "$^", ""));
    }

    @Test
    public void executeGetByUrlReadsTheBody() {
        assertEquals("plain", YongNetWork.executeGetByUrl(context(), url("/u?body=plain")));
        // A 500 status yields "servererror".
        assertEquals("servererror", YongNetWork.executeGetByUrl(context(), url("/u?status=500&body=x")));
    }
}
