/*
 * Hosts the Cocos2d-x game view and offers the static entry points the game side calls. Most of
 * these go straight through sGameActivity, which onCreate sets. Installing an APK runs as a loop
 * with onResume: a denied install-source permission stores the path and opens settings, and
 * onResume retries until the install can start. Permission requests translate short names into
 * Android names. Results the SDK does not take, and orientation changes, return to native code
 * through onGPEvent on the GL thread. Lifecycle callbacks are forwarded to YYSDKCenter.
 */
package com.yy;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.sdk.YYSDKCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity {
    private static final int NATIVEVERSION = 2;
    /**
     * A folder under the external storage root, created on demand by _getDownLoadSavePath.
     */
    private static final String SDCARD_FOLDER_NAME = "com.aixiao.co";
    public static String TAG = "GameActivity";
    /**
     * Static, so the storage-permission check in onCreate runs once per process even when the
     * activity is recreated.
     */
    private static boolean isPermissonChecked = false;
    private static int INSTALL_APK_SETTING = 5656;
    /**
     * Set in onCreate. Every static wrapper except onGPEvent calls through it directly, so those
     * wrappers need onCreate to have run first.
     */
    public static GameActivity sGameActivity;
    /**
     * Path of an APK waiting for install-source permission. While it is non-empty, each onResume
     * retries the install.
     */
    private String _lastApkFile;
    /**
     * When set, it is asked first for the machine code, before the device identifiers.
     */
    protected IMachineCodeReader mMachineCodeReader;

    /**
     * Called only from callOnGPEvent, inside a runnable queued on the GL thread.
     */
    private static native void nativeOnGPEvent(String str, String str2);

    public static void PutImageToPhoto(String imagePath, String title, String description) {
        sGameActivity._putImageToPhoto(imagePath, title, description);
    }

    public static String GetPackageName() {
        return sGameActivity._getPackageName();
    }

    static void CopyToClipboard(String message) {
        sGameActivity.copyToClipboard(message);
    }

    static void InstallAPK(String filePath) {
        sGameActivity.installApkWithPermissionCheck(filePath, false);
    }

    static String GetDownloadSavePath() {
        return sGameActivity._getDownLoadSavePath();
    }

    protected void retryInstallApk() {
        // The field is cleared before retrying so that a successful install leaves nothing for the
        // next onResume. A denied retry stores the path again inside
        // installApkWithPermissionCheck.
        String apkPath = this._lastApkFile;
        this._lastApkFile = null;
        installApkWithPermissionCheck(apkPath, true);
    }

    protected void installApk(String apkPath) {
        Uri uri;
        File apkFile = new File(apkPath);
        // A missing file returns without any message.
        if (!apkFile.exists()) {
            return;
        }
        Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24, file URIs cannot be handed to other apps, so a content URI is built.
            // The authority must match a FileProvider declared with the package name plus
            // ".fileprovider".
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI.
            installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(installApkIntent);
    }

    public void installApkWithPermissionCheck(String apkPath, boolean isRetry) {
        // canRequestPackageInstalls exists only from API 26. On older versions the install intent
        // is sent directly.
        if (Build.VERSION.SDK_INT < 26 || getPackageManager().canRequestPackageInstalls()) {
            installApk(apkPath);
            return;
        }
        // Saved so that onResume, after the user returns from settings, can call retryInstallApk.
        this._lastApkFile = apkPath;
        // The first attempt opens settings right away. A retry shows a non-cancelable explanation
        // dialog first, then opens settings again. This repeats on each resume until permission is
        // given.
        if (isRetry) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("安装新版本的游戏，需要您允许安装来源。").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    GameActivity.sGameActivity.callAppSetting();
                }
            }).show();
        } else {
            callAppSetting();
        }
    }

    protected void callAppSetting() {
        // The "package:" URI opens the install-source setting for this app only.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YYSDKCenter.onActivityResult(requestCode, resultCode, data);
    }

    public void PhoneCall(String num) {
        try {
            // ACTION_CALL places the call directly instead of opening the dialer. Only the case
            // with no handling activity is turned into a toast.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num)));
        } catch (ActivityNotFoundException e) {
            myToast("您的设备暂时无法使用该功能");
            e.printStackTrace();
        }
    }

    public String GetDeviceName() {
        return Build.MODEL;
    }

    public String GetAIDFromMetaData() {
        String aid = "";
        try {
            // Without GET_META_DATA, metaData is not filled in.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // getInt gives -1 when "aid" is missing or is not stored as an int, and then the
            // string value is tried. A negative numeric aid also falls to getString, and ends as
            // "" if no string is found.
            int aidInt = bundle.getInt("aid", -1);
            aid = aidInt < 0 ? bundle.getString("aid") : Integer.toString(aidInt);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return aid == null ? "" : aid;
    }

    public String GetSIDFromMetaData() {
        String sid = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            try {
                // The string form is tried first. A purely numeric manifest value is stored as an
                // int, so getString yields null and the int is used instead. For example, sid 1001
                // gives "1001", while a missing or negative sid gives "".
                sid = bundle.getString("sid");
            } catch (ClassCastException e) {
                sid = null;
            }
            if (sid == null) {
                int sid_int = bundle.getInt("sid", -1);
                if (sid_int >= 0) {
                    sid = Integer.toString(sid_int);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sid == null ? "" : sid;
    }

    public String GetValueFromMeatData(String key) {
        String val = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            try {
                // Only string values are returned. A numeric meta-data value ends as "".
                val = bundle.getString(key);
            } catch (ClassCastException e) {
                val = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return val == null ? "" : val;
    }

    public String GetAppParam() {
        Intent intent = getIntent();
        if (intent == null) {
            return "";
        }
        Uri data = intent.getData();
        if (data == null) {
            return "";
        }
        // Returns the "args" query parameter of the launch data URI; a URI whose query has
        // args=abc gives "abc". Unlike the checks above, this can return null when the URI has no
        // such parameter.
        return data.getQueryParameter("args");
    }

    public void setMachineCodeReader(IMachineCodeReader r) {
        this.mMachineCodeReader = r;
    }

    public static int getNativeVersion() {
        return NATIVEVERSION;
    }

    /**
     * Returns 3 for wifi, 2 for mobile, 1 for another connected type, 0 for none. Wifi wins when
     * several are connected.
     */
    public int GetNetworkState() {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return 0;
        }
        NetworkInfo[] arrayInfo = connManager.getAllNetworkInfo();
        boolean mobile = false;
        boolean wifi = false;
        boolean netUnknown = false;
        if (arrayInfo != null && arrayInfo.length > 0) {
            for (int i = 0; i < arrayInfo.length; i++) {
                // A network counts only when it is both available and connected. Each type sets
                // its own flag, and the order of checks below picks the result.
                if (arrayInfo[i].isAvailable() && arrayInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    int type = arrayInfo[i].getType();
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        mobile = true;
                    } else if (type == ConnectivityManager.TYPE_WIFI) {
                        wifi = true;
                    } else {
                        netUnknown = true;
                    }
                }
            }
        }
        if (wifi) {
            return 3;
        }
        if (mobile) {
            return 2;
        }
        if (netUnknown) {
            return 1;
        }
        return 0;
    }

    public static String GetMachineCode() {
        return sGameActivity._GetMachineCode();
    }

    String getMac() {
        String retval = null;
        String line = "";
        try {
            // Reads the wlan0 hardware address from sysfs through a shell process. The result is
            // the first output line, trimmed, or null when there is no output or reading fails.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            LineNumberReader reader = new LineNumberReader(new InputStreamReader(process.getInputStream()));
            // The loop ends at the first non-null line, so at most one line is read.
            while (line != null) {
                line = reader.readLine();
                if (line != null) {
                    retval = line.trim();
                    break;
                }
            }
            reader.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * Maps in both directions: write_sd with WRITE_EXTERNAL_STORAGE, and read_phone with
     * READ_PHONE_STATE. Any other string passes through unchanged, so full Android names are
     * accepted as well.
     */
    protected static String translatePermission(String aPer, boolean aToAndroidPer) {
        if (aToAndroidPer) {
            if (aPer.compareTo("write_sd") == 0) {
                return "android.permission.WRITE_EXTERNAL_STORAGE";
            }
            if (aPer.compareTo("read_phone") == 0) {
                return "android.permission.READ_PHONE_STATE";
            }
            return aPer;
        }
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(aPer)) {
            return "write_sd";
        }
        if ("android.permission.READ_PHONE_STATE".equals(aPer)) {
            return "read_phone";
        }
        return aPer;
    }

    /**
     * Returns 0 for granted, -1 for denied and 1 for any other result. Below API 23 permissions
     * are granted at install time, so the result is always 0.
     */
    protected int _checkPermission(String aAndroidPer) {
        if (Build.VERSION.SDK_INT >= 23) {
            int result = checkSelfPermission(aAndroidPer);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
            if (result == PackageManager.PERMISSION_DENIED) {
                return -1;
            }
            return 1;
        }
        return 0;
    }

    protected int _reqPermission(String[] aPerList, int aReqCode) {
        // Returns 1 when no runtime request is possible. Returns 0 when a request was sent, in
        // which case the answer arrives later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 23) {
            return 1;
        }
        requestPermissions(aPerList, aReqCode);
        return 0;
    }

    public static int reqPermissions(String perms, int aReqCode) {
        // The list is separated by semicolons. For example, "write_sd;read_phone" becomes the two
        // matching Android permission names.
        String[] perList = perms.split(";");
        String[] androidPerList = new String[perList.length];
        for (int i = 0; i < perList.length; i++) {
            androidPerList[i] = translatePermission(perList[i], true);
        }
        return sGameActivity._reqPermission(androidPerList, aReqCode);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK sees the result first. Only when it returns false is the result passed to the
        // game.
        if (!YYSDKCenter.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            try {
                JSONObject output = new JSONObject();
                // The game receives JSON such as
                // {"reqCode":10,"pers":[{"permission":"write_sd","result":0}]}. Here result 0 is
                // granted and -1 is denied, and names are translated back to short form.
                output.put("reqCode", requestCode);
                JSONArray pers = new JSONArray();
                for (int i = 0; i < permissions.length; i++) {
                    JSONObject per = new JSONObject();
                    per.put("permission", translatePermission(permissions[i], false));
                    per.put("result", grantResults[i]);
                    pers.put(per);
                }
                output.put("pers", pers);
                onGPEvent("onReqPermissionsResult", output.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from the GL thread.
     */
    public void myToast(final String msg) {
        sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GameActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public RelativeLayout getFrameLayout() {
        // mFrameLayout is inherited from Cocos2dxActivity.
        return this.mFrameLayout;
    }

    public int getVerCode() {
        try {
            // Returns -1 on any failure. getVerName returns "" in the same case.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public String getVerName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private class VibrateThread extends Thread {
        /**
         * Must be set before start(), because run() reads it on the new thread.
         */
        public long duration;

        @Override
        public void run() {
            ((Vibrator) GameActivity.this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(this.duration);
        }
    }

    public void shakePhone(long millis) {
        VibrateThread vth = new VibrateThread();
        vth.duration = millis;
        vth.start();
    }

    public boolean runUri(String uri) {
        // The MAIN attempt is tried first, and a failure there is only logged. The return value
        // depends only on whether the VIEW attempt finds an activity.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (Exception e) {
            Log.i("runURI", "Use Main failed,try view.");
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Game codes map as 1 to landscape, 2 to portrait, and 3 to unspecified, which lets
     * onConfigurationChanged report rotations. Any other code maps to -1000.
     */
    public void changedActivityOrientation(int ort) {
        int tarOrt;
        Log.e(TAG, "changedActivityOrientation:");
        // If the requested orientation already equals the target, setRequestedOrientation is
        // skipped.
        int currOrt = getRequestedOrientation();
        switch (ort) {
            case 1:
                tarOrt = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 2:
                tarOrt = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 3:
                tarOrt = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            default:
                tarOrt = -1000;
                break;
        }
        if (currOrt == tarOrt) {
            return;
        }
        setRequestedOrientation(tarOrt);
    }

    public void copyToClipboard(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
            }
        });
    }

    public String _GetMachineCode() {
        String retVal = "";
        // The reader's value is used only when it is non-empty. Otherwise the code falls through
        // to the device identifiers.
        if (this.mMachineCodeReader != null && (retVal = this.mMachineCodeReader.getMachineCode()).length() > 0) {
            return retVal;
        }
        try {
            TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            // String concatenation turns a null identifier into "null", which is replaced by a
            // one-letter placeholder. For example, a device with no IMEI and no SIM gives "D" +
            // "S" + the MAC address.
            String imei = "" + tm.getDeviceId();
            if (imei.equals("null")) {
                imei = "D";
            }
            String imsi = "" + tm.getSimSerialNumber();
            if (imsi.equals("null")) {
                imsi = "S";
            }
            String mac = "" + getMac();
            // getMac returning null becomes "null" here, and in that case, or when it is empty,
            // the ANDROID_ID setting is used instead.
            if (mac.length() == 0 || mac.equals("null")) {
                mac = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            String code = imei + imsi + mac;
            // Codes longer than 64 characters are cut to their first 64 characters.
            return code.length() > 64 ? code.substring(0, 64) : code;
        } catch (SecurityException e) {
            e.printStackTrace();
            return retVal;
        }
    }

    public String _getPackageName() {
        try {
            return getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void _putImageToPhoto(String imagePath, String name, String description) {
        File file = new File(imagePath);
        if (!file.exists()) {
            return;
        }
        String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        String fineName = file.getName();
        // Devices whose brand matches this string save into a Screenshots subfolder of DCIM.
        if (Build.BRAND.equals("Xiaomi")) {
            saveDir = saveDir + File.separator + "Screenshots";
        }
        String saveFile = saveDir + File.separator + fineName;
        // copyFile deletes the target when the copy fails, so the existence check below can catch
        // the failure.
        copyFile(imagePath, saveFile);
        File fileDst = new File(saveFile);
        if (!fileDst.exists()) {
            Log.e("xx", "_putImageToPhoto: copy failed!");
            return;
        }
        try {
            // Registers the copied file with the media store under the given title and
            // description. The broadcast after it asks the media scanner to index the copied path.
            MediaStore.Images.Media.insertImage(getContentResolver(), saveFile, name, description);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileDst)));
    }

    /**
     * Any exception is printed and swallowed, and the partial target is deleted.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            File fileOld = new File(oldPath);
            File fileNew = new File(newPath);
            // The target is created before the source is checked. When the source is missing, an
            // empty target file stays behind.
            if (!fileNew.exists()) {
                fileNew.createNewFile();
            }
            if (fileOld.exists()) {
                try (InputStream inStream = new FileInputStream(oldPath);
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    // Copies in 2048-byte chunks. try-with-resources closes both streams when the
                    // loop returns at end of file.
                    byte[] buffer = new byte[2048];
                    while (true) {
                        int byteRead = inStream.read(buffer);
                        if (byteRead != -1) {
                            fs.write(buffer, 0, byteRead);
                        } else {
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            // A partial copy is removed, so the caller's existence check sees the failure.
            new File(newPath).delete();
        }
    }

    public String _getDownLoadSavePath() {
        try {
            // Works only when external storage is mounted, returning the storage root plus
            // "/com.aixiao.co". Otherwise, or on any exception, it returns "".
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String savePath = Environment.getExternalStorageDirectory() + "/" + SDCARD_FOLDER_NAME;
                File filePath = new File(savePath);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                return savePath;
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before anything that may call the static entry points, since most of them use
        // this field without a null check.
        sGameActivity = this;
        if (getGLSurfaceView() != null) {
            setKeepScreenOn(true);
        }
        if (!isPermissonChecked) {
            isPermissonChecked = true;
            // Request code 10 comes back in onRequestPermissionsResult. If the SDK does not take
            // it, it reaches the game as reqCode 10.
            if (_checkPermission("android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
                reqPermissions("android.permission.WRITE_EXTERNAL_STORAGE", 10);
            }
        }
        // attach works on the first child of the content view. If that view is not there yet,
        // attach does nothing.
        KeyboardAdjuster.attach(this);
        YYSDKCenter.onGameActivityCreate();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for a 5-6-5 RGB surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        YYSDKCenter.onGameActivityPauseOrResume(true);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        YYSDKCenter.onGameActivityPauseOrResume(false);
        // Covers the return from the install-source settings screen opened by
        // installApkWithPermissionCheck.
        if (this._lastApkFile != null && !this._lastApkFile.isEmpty()) {
            retryInstallApk();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YYSDKCenter.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YYSDKCenter.onDestroy();
    }

    public void onSplashEnd() {
        // Works together with hideGLView: that method hides the view and starts the "showGame"
        // level, and this one shows the view and reports that level as a success.
        getWindow().setBackgroundDrawable(null);
        View glSurfaceView = getGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.setAlpha(1.0f);
            YYSDKCenter.levelSuc("showGame");
            YYSDKCenter.onStsEvent("showGame", null);
        }
    }

    public void hideGLView() {
        View glSurfaceView = getGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.setAlpha(0.0f);
            YYSDKCenter.levelStart("showGame");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reports only when orientation is unspecified (ChangeOrt code 3). Landscape is sent as 1
        // and anything else as 2, matching ChangeOrt's codes.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }
        int orient = 2;
        String orientName = "竖屏";
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orient = 1;
            orientName = "横屏";
        }
        // Shows the orientation's name as a toast, then sends 1 or 2 to the game.
        Toast.makeText(getApplicationContext(), orientName, Toast.LENGTH_SHORT).show();
        onGPEvent("onOrientationAutoChanged", String.valueOf(orient));
    }

    private void callOnGPEvent(final String arg1, final String arg2) {
        // runOnGLThread queues the native call on the renderer thread. Without a GL view, the
        // event is dropped with only a log line.
        if (getGLSurfaceView() != null) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GameActivity.nativeOnGPEvent(arg1, arg2);
                }
            });
        } else {
            Log.e(TAG, "callOnGPEvent:" + arg1 + ",glview not ready!");
        }
    }

    public static void onGPEvent(String eventName, String data) {
        // The only static entry point that checks for a missing activity. When it is missing, it
        // logs instead of calling.
        if (sGameActivity != null) {
            sGameActivity.callOnGPEvent(eventName, data);
        } else {
            Log.e(TAG, "onGPEvent: sGameActivity is nulll");
        }
    }

    public static void ChangeOrt(int ort) {
        sGameActivity.changedActivityOrientation(ort);
    }

    public static int checkPermission(String aPer) {
        return sGameActivity._checkPermission(translatePermission(aPer, true));
    }

    /**
     * Produces JSON such as {"sysSdkInt":28,"brand":"..."}, or "" if building the JSON fails.
     */
    public static String readSysInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sysSdkInt", Build.VERSION.SDK_INT);
            obj.put("brand", Build.BRAND);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
