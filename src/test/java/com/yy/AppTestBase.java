/*
 * Base class for the app tests. Before each test it clears the recorded events, blanks today's
 * open-screen code unless told otherwise, builds GameActivity through Robolectric's full lifecycle
 * and drains the looper. After each test it resets the static singletons and flags the app keeps,
 * using reflection where they are private. Helpers advance time on the looper alone or in real
 * time as well, filter the events NativeGame recorded, and set the emulated network state.
 */
package com.yy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.yy.sdk.ImagePicker;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ads.ByteDanceAdCenter;
import com.yy.sdk.ads.ks.KsSdkAdapter;
import com.yy.sdk.miit.MiitSdkAdapter;
import com.yy.sdk.shumei.ShuMeiSdkAdapter;
import com.yy.sdk.sts.umeng.UmengSdkAdapter;
import com.yy.sdk.wechat.WeChatSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does (GameApplication, then GameActivity) with the native game
 * replaced by NativeGame. The open-screen ad is switched off the way the program allows (an
 * empty code for today) unless a test asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public abstract class AppTestBase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    /**
     * Subclasses return true to leave the open-screen ad code in place.
     */
    protected boolean withOpenScreen() {
        return false;
    }

    @Before
    public void startApp() throws Exception {
        // events is static and would otherwise carry over from the previous test.
        NativeGame.events.clear();
        if (!withOpenScreen()) {
            Context app = RuntimeEnvironment.getApplication();
            java.util.Calendar cal = java.util.Calendar.getInstance();
            // Calendar.MONTH counts from 0, hence the +1, and neither month nor day is
            // zero-padded, so month 3, day 7 ends the key in -3-7.
            PrefsUtil.putValue(app, "ByteDance.OpenScreenAD.Code." + cal.get(java.util.Calendar.YEAR) + "-"
                    + (cal.get(java.util.Calendar.MONTH) + 1) + "-" + cal.get(java.util.Calendar.DAY_OF_MONTH), "");
        }
        // setup runs create, start, postCreate, resume and visible in order, as a real launch
        // would.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // Runs whatever startup posted to the main looper without moving the clock.
        idle(0);
    }

    /** Static state outlives a test in Robolectric's sandbox, so the next start begins clean. */
    @After
    public void resetStatics() throws Exception {
        // Clearing sCommonSDKs alone is not enough. Each adapter's instance field must also be
        // reset to null; otherwise the next test's init would skip construction and never register
        // again.
        YYSDKCenter.sCommonSDKs.clear();
        YYSDKCenter.mWaitGPList.clear();
        set(YYSDKCenter.class, "mIsVersionCheckComplete", false);
        set(YYSDKCenter.class, "mFirstRunState", 0);
        set(YYSDKCenter.class, "mOaid", "");
        for (Class<?> c : new Class<?>[] {ByteDanceAdCenter.class, KsSdkAdapter.class, MiitSdkAdapter.class,
                UmengSdkAdapter.class, ShuMeiSdkAdapter.class, ImagePicker.class}) {
            set(c, "instance", null);
        }
        // WeChatSdk.instance is public, so it is reset without reflection.
        WeChatSdk.instance = null;
        set(GameActivity.class, "isPermissonChecked", false);
        GameActivity.sGameActivity = null;
    }

    /**
     * Only for static fields, because the target passed to set is null.
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Lets ms pass on the main looper's clock. */
    protected static void idle(long ms) {
        // Advances Robolectric's clock and runs the messages due within ms; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets ms pass in real time too, for java.util.Timer. */
    protected static void pass(long ms) throws InterruptedException {
        // Uses the same stepping as the launcher's pass, so 3500 ms runs as 70 steps of 50 ms.
        for (long left = ms; left > 0; left -= 50) {
            Thread.sleep(Math.min(50, left));
            idle(Math.min(50, left));
        }
        idle(0);
    }

    protected static List<String> events(String name) {
        List<String> out = new ArrayList<>();
        // Each entry is {name, data}, as NativeGame stored it.
        for (String[] e : NativeGame.events) {
            if (e[0].equals(name)) {
                out.add(e[1]);
            }
        }
        return out;
    }

    /** eventName of each onADEvents from one SDK and ad type, in order. */
    protected static List<String> adEvents(String sdk, String adType) throws Exception {
        List<String> out = new ArrayList<>();
        for (String data : events("onADEvents")) {
            // Every onADEvents payload must be JSON containing sdkName, adType and eventName;
            // otherwise getString throws and the test fails.
            JSONObject json = new JSONObject(data);
            if (json.getString("sdkName").equals(sdk) && json.getString("adType").equals(adType)) {
                out.add(json.getString("eventName"));
            }
        }
        return out;
    }

    /** type -1 switches every network off. */
    protected static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing first leaves no network at all, which is where type -1 stops.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        if (type >= 0) {
            // type is a ConnectivityManager TYPE_ constant, such as TYPE_WIFI, which is 1.
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    NetworkInfo.State.CONNECTED);
            // The network id is type + 1, so TYPE_MOBILE, which is 0, gets id 1.
            shadowOf(cm).addNetwork(ShadowNetwork.newInstance(type + 1), info);
            shadowOf(cm).setActiveNetworkInfo(info);
        }
    }
}
