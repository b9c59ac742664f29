/*
 * Robolectric tests of the GameActivity bridge between the game and the phone. They cover runtime
 * permissions, network type, manifest meta-data and the launch URI, clipboard, toast, vibration,
 * calls, screen orientation, saving an image to the photo folder, installing an APK, the machine
 * code, system info and the keyboard resize. Each test calls a static GameActivity entry point or
 * the activity itself. It then checks either Robolectric shadow state or the payloads the game
 * received, which events(name) returns in the order they came.
 */
package com.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * PhoneMediaStore is installed as a shadow for every test in this class; the image test reads the
 * paths it collects in its static inserted list.
 */
@Config(shadows = PhoneMediaStore.class)
public class PlatformTest extends AppTestBase {
    /**
     * Full names of the short permission names write_sd and read_phone; the request test expects
     * GameActivity to map each short name to one of these, in the order given.
     */
    private static final String WRITE_SD = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ_PHONE = "android.permission.READ_PHONE_STATE";

    /** A small PNG image. */
    private File file(File dir, String name) throws Exception {
        // mkdirs also creates the download folder that the APK test passes in; its false return
        // for a folder that already exists is ignored.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Any valid image file will do, and a 4x4 bitmap keeps it small; the quality 100 has
            // no effect for PNG, which is lossless.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Gives the newest payload for the event; with none recorded, get(-1) throws and the test
     * fails there.
     */
    private static String last(String name) {
        List<String> all = events(name);
        return all.get(all.size() - 1);
    }

    @Test
    public void permissionsRequestAnswerAndCheck() throws Exception {
        // -1 is PackageManager.PERMISSION_DENIED, since nothing is granted yet.
        assertEquals(-1, GameActivity.checkPermission("write_sd"));
        // Short names are separated by semicolons; request code 11 reaches the system request
        // unchanged.
        GameActivity.reqPermissions("write_sd;read_phone", 11);
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(WRITE_SD, READ_PHONE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Granted in the shadow so that the checkPermission call after the answer returns 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_SD);
        // Calls the result handler as the system would, with WRITE_EXTERNAL_STORAGE granted (0)
        // and READ_PHONE_STATE denied (-1).
        activity.onRequestPermissionsResult(11, new String[] {WRITE_SD, READ_PHONE}, new int[] {0, -1});
        idle(0);
        // The game gets the request code back, and each permission under its short name with its
        // result, in the order of the arrays.
        assertEquals("{\"reqCode\":11,\"pers\":[{\"permission\":\"write_sd\",\"result\":0},"
                + "{\"permission\":\"read_phone\",\"result\":-1}]}", last("onReqPermissionsResult"));
        assertEquals(0, GameActivity.checkPermission("write_sd"));
        // Adds an SDK that claims code 12 by returning true. Code 11 above still reached the game,
        // and the count check below shows that a claimed result is not passed on.
        YYSDKCenter.onAddCommonSDK(new ICommonSDK() {
            @Override
            public String getSDKName() {
                return "Claims12";
            }

            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                return requestCode == 12;
            }
        });
        // Counting first keeps the check independent of earlier payloads.
        int before = events("onReqPermissionsResult").size();
        activity.onRequestPermissionsResult(12, new String[] {WRITE_SD}, new int[] {0});
        idle(0);
        assertEquals(before, events("onReqPermissionsResult").size());
    }

    @Test
    public void networkState() {
        // Wi-Fi maps to 3, mobile to 2 and -1 to 0; the mobile case is read through
        // YYSDKCenter.getNetState instead of the activity.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(3, activity.GetNetworkState());
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(2, YYSDKCenter.getNetState());
        setNetwork(-1);
        assertEquals(0, activity.GetNetworkState());
    }

    @Test
    public void settingsFromManifestLaunchUriAndConfig() {
        // The AID and SID come from the test manifest's meta-data; the lookup by key finds sid but
        // gives "" for aid.
        assertEquals("1001", activity.GetAIDFromMetaData());
        assertEquals("yy_official", activity.GetSIDFromMetaData());
        assertEquals("yy_official", activity.GetValueFromMeatData("sid"));
        assertEquals("", activity.GetValueFromMeatData("aid"));
        assertEquals("", activity.GetAppParam());
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yy://start?args=room42")));
        assertEquals("room42", activity.GetAppParam());
        assertEquals("yy_official", ConfigReader.getSid(activity));
        // ConfigReader looks values up by section and key; an unknown pair such as sid/x gives
        // null, not an empty string.
        assertEquals("887000001", ConfigReader.getConfigValue(activity, "ByteDance", "OpenScreenADCode"));
        assertNull(ConfigReader.getConfigValue(activity, "sid", "x"));
        assertEquals(1, activity.getVerCode());
        assertEquals("1.0", activity.getVerName());
        assertEquals("com.yy", GameActivity.GetPackageName());
        assertEquals(2, GameActivity.getNativeVersion());
    }

    @Test
    public void phoneServices() throws Exception {
        GameActivity.CopyToClipboard("copied");
        idle(0);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", cm.getPrimaryClip().getItemAt(0).getText().toString());
        activity.myToast("hello");
        idle(0);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // Polls up to 100 times at 20 ms (about 2 s) until the shadow reports 300 ms, so the check
        // does not depend on when the request reaches the vibrator.
        activity.shakePhone(300);
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService("vibrator"));
        for (int i = 0; i < 100 && vibrator.getMilliseconds() != 300; i++) {
            Thread.sleep(20);
        }
        assertEquals(300, vibrator.getMilliseconds());
        activity.PhoneCall("10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:10086", call.getDataString());
        assertTrue(activity.runUri("https://example.com"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // From here Robolectric throws ActivityNotFoundException for intents that nothing
        // resolves, so the second call fails and the toast checked below is shown instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.PhoneCall("10086");
        idle(0);
        assertEquals("您的设备暂时无法使用该功能", ShadowToast.getTextOfLatestToast());
        // 1 requests landscape, 2 portrait and 3 unspecified.
        GameActivity.ChangeOrt(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        GameActivity.ChangeOrt(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // A landscape configuration while portrait is locked must not report an automatic change;
        // after ChangeOrt(3) the same change reports "1".
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        idle(0);
        assertTrue(events("onOrientationAutoChanged").isEmpty());
        GameActivity.ChangeOrt(3);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        controller.configurationChange(land);
        idle(0);
        assertEquals(Arrays.asList("1"), events("onOrientationAutoChanged"));
    }

    @Test
    public void imageToPhotosAndDownloadFolder() throws Exception {
        // Storage must read as mounted for the copy and for GetDownloadSavePath; the end of the
        // test checks the unmounted case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File src = file(activity.getFilesDir(), "shot.png");
        // The image is copied under the same name into the public DCIM folder, the copy's path
        // goes to the media store, and a media scan broadcast is sent.
        GameActivity.PutImageToPhoto(src.getAbsolutePath(), "t", "d");
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "shot.png");
        assertTrue(Arrays.equals(Files.readAllBytes(src.toPath()), Files.readAllBytes(copy.toPath())));
        assertEquals(Arrays.asList(copy.getAbsolutePath()), PhoneMediaStore.inserted);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        // A source that does not exist produces no second broadcast.
        GameActivity.PutImageToPhoto(new File(activity.getFilesDir(), "none.png").getAbsolutePath(), "t", "d");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        String folder = GameActivity.GetDownloadSavePath();
        // The download folder is a fixed subfolder of the external storage root, and the call
        // creates it.
        assertEquals(Environment.getExternalStorageDirectory() + "/com.aixiao.co", folder);
        assertTrue(new File(folder).isDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("", GameActivity.GetDownloadSavePath());
    }

    @Test
    public void installApkAsksForUnknownSourcesThenInstalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Drains the activities started during start-up, so the next one read comes from
        // InstallAPK.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what start-up started
        }
        File apk = file(new File(GameActivity.GetDownloadSavePath()), "new.apk");
        // The shadow package manager starts with install requests not allowed, so InstallAPK first
        // opens the unknown-sources setting for this package.
        GameActivity.InstallAPK(apk.getAbsolutePath());
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.getAction());
        assertEquals("package:com.yy", setting.getDataString());
        // Coming back without the permission shows a dialog; once the permission is granted, the
        // next resume starts the install, so the activity retries on each resume.
        controller.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is shared through the com.yy.fileprovider authority under the download path
        // name, with a read grant for the app that receives it.
        assertEquals("content://com.yy.fileprovider/download/new.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A missing APK starts nothing.
        GameActivity.InstallAPK(new File(apk.getParent(), "missing.apk").getAbsolutePath());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void machineCodeFromReaderOrDeviceIds() throws Exception {
        // READ_PHONE_STATE lets GameActivity read the device id that is set later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE);
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "aid77");
        File wlan = new File("/sys/class/net/wlan0/address");
        // Before any device id is set, the code is "DS" plus the host's wlan0 MAC when that file
        // exists, else the android_id; Robolectric runs on the host, so the file checked is the
        // host's.
        String mac = wlan.exists() ? new String(Files.readAllBytes(wlan.toPath())).trim() : "aid77";
        assertEquals("DS" + mac, GameActivity.GetMachineCode());
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A 70-character device id takes precedence over the DS form and is cut to its first 64
        // characters.
        String longId = "1234567890123456789012345678901234567890123456789012345678901234567890";
        shadowOf(tm).setDeviceId(longId);
        assertEquals(longId.substring(0, 64), GameActivity.GetMachineCode());
        // A reader set on the activity overrides both sources.
        activity.setMachineCodeReader(() -> "from-reader");
        assertEquals("from-reader", GameActivity.GetMachineCode());
    }

    @Test
    public void systemInfoAndDeviceName() throws Exception {
        JSONObject info = new JSONObject(GameActivity.readSysInfo());
        assertEquals(Build.VERSION.SDK_INT, info.getInt("sysSdkInt"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, activity.GetDeviceName());
    }

    @Test
    public void keyboardShrinksTheContentToTheVisibleArea() {
        // Halving the display height stands for a keyboard over the lower half. After layout, the
        // content's height must shrink to the visible part and return when the display is
        // restored.
        View content = activity.getFrameLayout();
        int rootHeight = content.getRootView().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(rootHeight / 2);
        content.requestLayout();
        idle(100);
        assertEquals(rootHeight + "", rootHeight / 2, content.getLayoutParams().height);
        display.setHeight(rootHeight);
        content.requestLayout();
        idle(100);
        assertEquals(rootHeight, content.getLayoutParams().height);
    }
}
