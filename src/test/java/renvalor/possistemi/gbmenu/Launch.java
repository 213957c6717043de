/*
 * Runs main under Robolectric as a timed demonstration with no assertions, so a run fails only if
 * something throws. run() seeds the shadow Wi-Fi before the activity exists, builds main through
 * its whole start, then steps the paused main looper and the wall clock together in 50 ms slices.
 * texts() flattens the visible view tree into one bracketed string, so each change on screen is
 * printed once.
 */
package renvalor.possistemi.gbmenu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.InetAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start: Android's part, played by Robolectric. The device's Wi-Fi gets the address and MAC of
 * the settings wifi.ip and wifi.mac, main starts as Android starts it, and the main looper runs in
 * real time for launch.seconds seconds while the texts on the screen are printed as they change.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        // A fresh WifiInfo carries no address or MAC of its own choosing, and each property is
        // optional: a missing one leaves that part as a new WifiInfo has it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (System.getProperty("wifi.ip") != null)
            shadowOf(info).setInetAddress(InetAddress.getByName(System.getProperty("wifi.ip")));
        if (System.getProperty("wifi.mac") != null)
            shadowOf(info).setMacAddress(System.getProperty("wifi.mac"));
        // Must come before buildActivity, because main reads the connection info while it is
        // created.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // setup() takes the activity through create, start, postCreate, resume and visible, as a
        // launch would.
        main activity = Robolectric.buildActivity(main.class).setup().get();
        // Long.getLong falls back to 10 when launch.seconds is missing or not a number, giving a
        // 10 000 ms window.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("launch.seconds", 10);
        String shown = "";
        while (System.currentTimeMillis() < end) {
            // The looper's clock stands still unless advanced, so idleFor is what fires posted
            // timers and events; the sleep gives background threads, such as a UDP receiver, real
            // time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            String now = texts(activity.getWindow().getDecorView());
            if (!now.equals(shown))
                System.out.println("screen: " + (shown = now));
        }
    }

    /**
     * Depth-first and in child order: a TextView, including buttons and text fields, gives only
     * its own bracketed text, and a view that is not VISIBLE drops its whole subtree. For example,
     * a label "A" beside a button "B" gives "[A][B]", and an ImageView gives "".
     */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return "[" + ((TextView) view).getText() + "]";
        String all = "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }
}
