/*
 * Fills a map with ten million soft-referenced Pilot objects on a background thread. A
 * ReferenceQueue is used to evict entries whose Pilot the collector has reclaimed, and done is
 * logged when the loop finishes.
 */
package com.cynerel.slidingmenu.who.Test.softreferencebitmap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cynerel.slidingmenu.who.InterfaceTest.SoftReference.Pilot;
import com.cynerel.slidingmenu.who.InterfaceTest.SoftReference.SoftRefedPilot;
import com.cynerel.slidingmenu.who.R;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

public class SoftreferenceBitmap extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_softreference_bitmap);
        // The ten million allocations run off the main thread, so the screen stays responsive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                soft();
            }
        }).start();
    }
    /**
     * 把键是个int的map，加到很大
     * 在不用map里性能时就需要从map里面移除它的key
     */
    static void soft() {
        Map<Integer, SoftRefedPilot> map = new HashMap<Integer, SoftRefedPilot>();
        ReferenceQueue<Pilot> queue = new ReferenceQueue<Pilot>();
        // Each key i gets a fresh Pilot and the shared queue is handed to its SoftRefedPilot, so
        // the entry count climbs until the collector clears referents.
        for (int i = 0; i < 10000000; i ++) {
            Pilot p = new Pilot();
            map.put(i, new SoftRefedPilot(i, p, queue));
            // 当一个软引用所引用的对象已经被收集，那我就知道该软引用对象本身已经没用，已经放到队列里面了，所以应该把它也从map中删除。
            SoftRefedPilot pollref = (SoftRefedPilot)queue.poll();
            if (pollref != null) {
                map.remove(pollref.key);
            }
        }
        Log.v("tester", "done");
    }
}
