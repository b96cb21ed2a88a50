/*
 * Drives the side menu. It builds the menu view and routes each menu tap either to a content
 * fragment through the host MainActivity or to a separate activity. Every onCreate and onResume
 * starts a WebServiceHandler thread, which reads the session id from preferences, fetches user
 * info over HTTP, parses it with Gson, downloads the portrait and posts a message to handler. The
 * worker and handler share data through the static fields holder, bitmap and gson as well as the
 * message bundle. handleMessage writes to the views found in onCreateView, so those must exist
 * before a message arrives.
 */
package com.cynerel.slidingmenu.who.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.MainActivity;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.CaptureInfModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;
import com.cynerel.slidingmenu.who.ui.MyWallet;
import com.cynerel.slidingmenu.who.ui.Setting;
import com.cynerel.slidingmenu.who.ui.html5.AddressManageHtml;
import com.cynerel.slidingmenu.who.ui.html5.CheckOrderHtml;
import com.cynerel.slidingmenu.who.view.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 功能描述:左侧边栏的Fragment内容，继承于Fragment
 */
public class LeftFragment extends Fragment implements View.OnClickListener {
    public CircleImageView profile_image;
    public Button button2;
    public EditText user_edittext;
    public EditText password_editext;
    public Button login;
    public TextView nickname;
    public TextView addresstv;
    public ImageView settingIv;
    public ProgressDialog pd;
    /**
     * Shared by every instance and thread; each worker run replaces it, and its fields are
     * themselves static.
     */
    public static Holder holder;
    public static Gson gson;
    /**
     * Portrait set by the worker thread and read by handleMessage; it is null if the download or
     * decoding failed.
     */
    public static Bitmap bitmap;
    /**
     * Message codes for handler; only RECEIVER_OK has a case in handleMessage, so messages with
     * other codes are ignored there.
     */
    private static final int RECEIVER_OK = 1;
    private static final int RECEIVER_ERR = 2;
    private static final int CLEAR_MEM_OK = 3;
    /**
     * Current HTTP helper, shared between worker runs; each run closes the previous one's
     * connection before creating its own.
     */
    public HttpManager manager;
    private View todayView;
    private View lastListView;
    private View discussView;
    private View favoritesView;
    private View commentsView;
    private View settingsView;
    private HttpClient client;
    private HttpPost requestPost;
    private AppData app;
    /**
     * Used as message.what. handleMessage's RECEIVER_OK case relies on it staying 1.
     */
    private int ANDROID_ACCESS_CXF_WEBSERVICES = 1;

    /**
     * Called to do initial creation of a fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch runs off the main thread, and its results come back through handler.
        Thread accessWebServiceThread = new Thread(new WebServiceHandler());
        accessWebServiceThread.start();
        String broadcastIntent = "com.erhuo.who.MY_ACTION";
        Intent intent = new Intent(broadcastIntent);
        getActivity().sendBroadcast(intent);
        // Each time this fragment is created, its host activity is appended to the shared static
        // list, so it is listed once per creation.
        PublicWay.s_activityList.add(getActivity());
    }

    public void OnStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows onCreate on first display, so two fetches start then; later
        // resumes each start one more.
        Thread accessWebServiceThread = new Thread(new WebServiceHandler());
        accessWebServiceThread.start();
    }

    /**
     * Called when a fragment is first attached to its activity.
     * onCreate(Bundle) will be called after this.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The header views looked up after findViews are the ones
        // handleMessage later fills.
        View view = inflater.inflate(R.layout.layout_menu, null);
        findViews(view);
        nickname = (TextView) view.findViewById(R.id.nickname);
        profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
        addresstv = (TextView) view.findViewById(R.id.address);
        settingIv = (ImageView) view.findViewById(R.id.settingIv);
        // The settings icon opens Setting directly, separately from the tvMySettings menu entry,
        // which swaps in MySettingsFragment.
        settingIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Setting.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * 各种控件
     */
    public void findViews(View view) {
        // All six entries share this fragment's onClick, which tells them apart by view id.
        todayView = view.findViewById(R.id.tvToday);
        lastListView = view.findViewById(R.id.tvLastlist);
        discussView = view.findViewById(R.id.tvDiscussMeeting);
        favoritesView = view.findViewById(R.id.tvMyFavorites);
        commentsView = view.findViewById(R.id.tvMyComments);
        settingsView = view.findViewById(R.id.tvMySettings);
        todayView.setOnClickListener(this);
        lastListView.setOnClickListener(this);
        discussView.setOnClickListener(this);
        favoritesView.setOnClickListener(this);
        commentsView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
    }

    /**
     * Called when the Fragment's view has been detached
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called when the fragment is no longer in use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置点击事件
     * 实现OnClickListener的onClick方法
     */
    @Override
    public void onClick(View v) {
        // An id outside the six cases matches nothing and leaves newContent null, so the tap has
        // no effect.
        Fragment newContent = null;
        // Only tvDiscussMeeting, tvMyFavorites and tvMyComments start an activity. The other cases
        // switch the content to their fragment.
        switch (v.getId()) {
            case R.id.tvToday://首页
                newContent = new TodayFragment();
                String today = getString(R.string.today);
                switchFragment(newContent, today);
                break;
            case R.id.tvLastlist://我的订单
                newContent = new LastListFragment();
                String lastlist = getString(R.string.lastList);
                switchFragment(newContent, lastlist);
                break;
            case R.id.tvDiscussMeeting://查看定单
                newContent = new DiscussFragment();
                String checklist = getString(R.string.checklist);
                Intent i = new Intent();
                i.setClass(getActivity(), CheckOrderHtml.class);
                startActivity(i);
                break;
            case R.id.tvMyFavorites://我的钱包
                newContent = new MyFavoritesFragment();
                String favorites = getString(R.string.mywallet);
                Intent j = new Intent();
                j.setClass(getActivity(), MyWallet.class);
                startActivity(j);
                break;
            case R.id.tvMyComments://收货地址
                newContent = new MyCommentsFragment();
                String comments = getString(R.string.address);
                Intent k = new Intent();
                k.setClass(getActivity(), AddressManageHtml.class);
                startActivity(k);
                break;
            case R.id.tvMySettings://设置
                newContent = new MySettingsFragment();
                String settings = getString(R.string.settings);
                switchFragment(newContent, settings);
                break;

        }
    }

    private void switchFragment(Fragment fragment, String name) {
        // A detached fragment has no activity, so the switch is dropped.
        if (getActivity() == null)
            return;
        // Only a MainActivity host can swap content; under any other host the tap does nothing.
        if (getActivity() instanceof MainActivity) {
            MainActivity fca = (MainActivity) getActivity();
            fca.switchConent(fragment, name);
        }
    }

    /**
     * 多线程
     */
    public class WebServiceHandler implements Runnable {
        @Override
        public void run() {
            // A run closes whatever connection the previous run left in the shared field, then
            // installs its own manager.
            if (manager != null) {
                manager.closeConnection();
                manager = null;
            }
            manager = new HttpManager();
            try {
                // Gives this worker thread its own Looper; the Looper.loop call below keeps the
                // thread inside that loop.
                Looper.prepare();
                gson = new Gson();
                SharedPreferences preferences = getActivity().getSharedPreferences("text", Context.MODE_PRIVATE);
                String sessionId = preferences.getString("sessionId","");
                StringBuffer str = new StringBuffer("");
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(ShareData.url + "/user/info");
                httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);
                HttpResponse httpResponse = httpclient.execute(httpGet);
                // Only a 200 response contributes a body; any other status leaves res empty for
                // the parser.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    str.append(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
                }
                String res = str.toString();
                Log.v("tester", res);
                // Parse failures, a missing user or user-info object, or a null name or portrait
                // throw inside the try. The catch only prints the trace, so no message reaches
                // handler and the views keep their old content.
                CaptureInfModel model = gson.fromJson(res, CaptureInfModel.class);
                Log.v("tester", model.toString());
                // Holder's fields are static, so this instance is only a path to the single shared
                // set; the latest run's values win.
                holder = new Holder();
                holder.result = model.getUser().getRealName().toString();
                holder.portrait = model.getUser().getPortrait().toString();
                holder.address = model.getUserInfo().getProvinceName() + model.getUserInfo().getCityName();
                holder.phone = model.getUser().getPhone();
                holder.statue = model.getStatus();
                // The portrait string is used as the image URL. The download runs here on the
                // worker thread before the message is sent, so handleMessage finds bitmap already
                // set.
                bitmap = getHttpBitmap(holder.portrait);
                Message message = new Message();
                // The bundle carries result, portrait and address; handleMessage displays only
                // result and address and takes the image from the static bitmap.
                Bundle bundle = new Bundle();
                bundle.putString("result", holder.result);
                bundle.putString("portrait", holder.portrait);
                bundle.putString("address", holder.address);
                message.what = ANDROID_ACCESS_CXF_WEBSERVICES;
                message.obj = "zxn";
                message.setData(bundle);
                // handler is bound to the Looper of the thread that constructed this fragment, so
                // handleMessage runs there and not on this worker.
                handler.sendMessage(message);
                Looper.loop();

                if (model != null) {
                    handler.sendMessage(handler.obtainMessage(RECEIVER_OK, model));
                } else {
                    handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static fields mean every Holder instance reads and writes the same values.
     */
    public static class Holder {
        public static String result;
        public static String portrait;
        public static String address;
        public static String phone;
        public static int statue;
    }

    /**
     * Returns the decoded image, or null when the connection throws an IOException or the response
     * isn't a decodable image.
     */
    public static Bitmap getHttpBitmap(String url) {

        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            Log.d("tester", url);
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            // An unreachable host gives up after 20 s, like HttpManager's requests.
            conn.setConnectTimeout(20000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream reads the response stream into one Bitmap, and the stream is closed
            // afterwards.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that runs this field initializer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sets the portrait from the static bitmap, which may be null after a failed
                // download, and the name and address from the bundle.
                case RECEIVER_OK:
                    String result = msg.getData().getString("result");
                    String zxn = (String) msg.obj;
                    String portrait = msg.getData().getString("portrait");
                    String address = msg.getData().getString("address");
                    profile_image.setImageBitmap(bitmap);
                    nickname.setText(result);
                    addresstv.setText(address);
                    Bundle bundle = new Bundle();
                    bundle.putInt("iflogin", 0);
                    break;

            }

        }
    };
}
