/*
 * Robolectric tests of YYSDKCenter with the SDK adapters registered at start-up. They cover the
 * SDK list and its ad types, device info by level, statistics forwarded to Umeng, the key store,
 * game events held until the version check, and the image picker. Umeng's MobclickAgent.onEvent is
 * replaced by a shadow that records each call as one string, so the stats test compares plain
 * text.
 */
package com.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.analytics.MobclickAgent;
import com.yy.sdk.ImagePicker;
import com.yy.sdk.YYSDKCenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Config(shadows = SdkAdaptersTest.UmengEvents.class)
public class SdkAdaptersTest extends AppTestBase {
    /** Records what reaches Umeng's MobclickAgent.onEvent. */
    @Implements(MobclickAgent.class)
    public static class UmengEvents {
        /**
         * Static and shared by every test in the JVM, so statsReachUmeng clears it before
         * recording.
         */
        static final List<String> seen = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String id) {
            seen.add(id);
        }

        @Implementation
        protected static void onEvent(Context context, String id, String label) {
            seen.add(id + " " + label);
        }

        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> values) {
            // TreeMap sorts the keys, so a map prints in a fixed order, e.g. {levelName=L2,
            // reason=timeout}.
            seen.add(id + " " + new TreeMap<>(values));
        }
    }

    @Test
    public void sdkListInStartOrderWithAdTypesAndShuMeiDeviceId() throws Exception {
        // Entries follow registration order (Miit, WxSDK, ByteDance, Umeng, ShuMei, KS,
        // ImagePicker, as StartTest checks), so index 2 is ByteDance with six ad types, 4 is
        // ShuMei and 5 is KS.
        JSONArray list = new JSONArray(YYSDKCenter.getAllSDKInfo());
        assertEquals(7, list.length());
        assertEquals("Miit", list.getJSONObject(0).getString("SDKName"));
        JSONObject bytedance = list.getJSONObject(2).getJSONObject("info");
        assertEquals(6, bytedance.getJSONArray("supportADTypes").length());
        assertEquals("[\"RewardsVideoAD\",\"InfoStreamAD\"]",
                list.getJSONObject(5).getJSONObject("info").getJSONArray("supportADTypes").toString());
        String deviceId = list.getJSONObject(4).getJSONObject("info").getString("deviceId");
        // The ShuMei device id must be non-empty and the same on a second call.
        assertTrue(deviceId.length() > 0);
        assertEquals(deviceId, new JSONArray(YYSDKCenter.getAllSDKInfo()).getJSONObject(4).getJSONObject("info").getString("deviceId"));
    }

    @Test
    public void deviceInfoByLevelWithTheOaid() throws Exception {
        // Level 0 holds the basic fields and the OAID but no IMEI; level 10 adds the IMEI and
        // level 100 the location. The OAID must repeat across calls.
        JSONObject basic = new JSONObject(YYSDKCenter.getDeviceInfo(0));
        assertTrue(basic.has("brand") && basic.has("sysModel") && basic.has("androidID"));
        assertFalse(basic.has("imei"));
        assertNotEquals("", basic.getString("oaid"));
        assertEquals(basic.getString("oaid"), new JSONObject(YYSDKCenter.getDeviceInfo(0)).getString("oaid"));
        JSONObject ten = new JSONObject(YYSDKCenter.getDeviceInfo(10));
        assertTrue(ten.has("imei"));
        assertFalse(ten.has("location"));
        JSONObject all = new JSONObject(YYSDKCenter.getDeviceInfo(100));
        assertTrue(all.getJSONObject("location").has("state"));
    }

    @Test
    public void statsReachUmeng() {
        UmengEvents.seen.clear();
        YYSDKCenter.levelStart("L1");
        YYSDKCenter.levelSuc("L1");
        YYSDKCenter.levelFail("L2", "timeout");
        YYSDKCenter.onStsEvent("buy", "gem");
        // A null label sends the id alone, as "open" shows.
        YYSDKCenter.onStsEvent("open", null);
        assertEquals(Arrays.asList("levelStart {levelName=L1}", "levelSuc {levelName=L1}",
                "levelFail {levelName=L2, reason=timeout}", "buy gem", "open"), UmengEvents.seen);
        // An unknown function name gives false.
        assertFalse(YYSDKCenter.callFunction("NotStats", "{}"));
    }

    @Test
    public void keyStoreKeepsTypesAndFirstRun() {
        assertTrue(YYSDKCenter.isFirstRun());
        YYSDKCenter.callFunction("setKey", "{\"key\":\"name\",\"value\":\"yy\"}");
        YYSDKCenter.callFunction("setKey", "{\"key\":\"coins\",\"value\":42}");
        YYSDKCenter.callFunction("setKey", "{\"key\":\"vip\",\"value\":true}");
        // setKey still answers true when the key is missing.
        assertTrue(YYSDKCenter.callFunction("setKey", "{\"value\":1}"));
        assertEquals("yy", YYSDKCenter.getKey("name", ""));
        // Each value comes back with the JSON type it was stored with (string, int or boolean); a
        // missing key gives the default.
        assertEquals(42, YYSDKCenter.getKey("coins", 0));
        assertEquals(true, YYSDKCenter.getKey("vip", false));
        assertEquals(5, YYSDKCenter.getKey("missing", 5));
    }

    @Test
    public void heldEventsGoOutInOrderAfterTheVersionCheck() {
        // true holds an event until onVersionCheckComplete, and false sends it at once. Held
        // events then go out in call order, and held events after the check go straight through.
        YYSDKCenter.onGPEvent("a", "1", true);
        YYSDKCenter.onGPEvent("now", "0", false);
        YYSDKCenter.onGPEvent("b", "2", true);
        idle(0);
        assertEquals(Arrays.asList("0"), events("now"));
        assertTrue(events("a").isEmpty());
        YYSDKCenter.onVersionCheckComplete();
        YYSDKCenter.onGPEvent("c", "3", true);
        idle(0);
        List<String> names = new ArrayList<>();
        for (String[] e : NativeGame.events) {
            names.add(e[0]);
        }
        // The list is cut at "now" because NativeGame.events may hold events from earlier in the
        // run.
        assertEquals(Arrays.asList("now", "a", "b", "c"), names.subList(names.indexOf("now"), names.size()));
    }

    @Test
    public void pickImageCopiesThePickedImage() throws Exception {
        assertTrue(YYSDKCenter.callFunction("pickImage", ""));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
        assertEquals("image/*", started.intent.getType());
        assertEquals(ImagePicker.REQUEST_CODE, started.requestCode);
        Uri uri = Uri.parse("content://media/external/images/media/5");
        byte[] bytes = {1, 2, 3, 4, 5};
        // The shadow content resolver serves these bytes for the URI; a successful result copies
        // them to a file whose path becomes the onImagePicked payload.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle(0);
        String path = events("onImagePicked").get(0);
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(Paths.get(path))));
        YYSDKCenter.callFunction("pickImage", "");
        started = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick sends an empty path.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle(0);
        assertEquals("", events("onImagePicked").get(1));
    }
}
