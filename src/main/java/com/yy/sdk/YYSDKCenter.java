package com.yy.sdk;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.yy.GameActivity;
import com.yy.PrefsUtil;
import com.yy.sdk.ads.ByteDanceAdCenter;
import com.yy.sdk.ads.ks.KsSdkAdapter;
import com.yy.sdk.miit.MiitSdkAdapter;
import com.yy.sdk.shumei.ShuMeiSdkAdapter;
import com.yy.sdk.sts.umeng.UmengSdkAdapter;
import com.yy.sdk.wechat.WeChatSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static hub that passes lifecycle callbacks to every registered ICommonSDK in registration order.
 * It routes login, pay, share and stats calls to a matching SDK.
 */
public class YYSDKCenter {
    public static String TAG = "YYSDKCenter";
    /**
     * Registration order matters, because every lookup returns the first match.
     */
    public static Vector<ICommonSDK> sCommonSDKs = new Vector();
    public static boolean bEnableLog = true;
    private static Context mAppContext;
    private static int mEnableADPreload = 0;
    private static int mFirstRunState = 0;
    private static boolean mIsVersionCheckComplete = false;
    private static String mOaid = "";
    /**
     * Events flagged to wait are held here until onVersionCheckComplete, then sent in arrival
     * order.
     */
    public static ArrayList<GpEvent> mWaitGPList = new ArrayList<>();

    public static void adLogD(String str, String str2) {
        if (bEnableLog) {
            Log.d(TAG + "-AD:" + str, str2);
        }
    }

    public static void adLogE(String str, String str2) {
        if (bEnableLog) {
            Log.e(TAG + "-AD:" + str, str2);
        }
    }

    /**
     * "setKey" is handled here and returns true even when the JSON is bad or has no "key". Any
     * other name is offered to each SDK until one returns true.
     */
    public static boolean callFunction(String str, String str2) {
        Log.d("TAG", str);
        if (str.compareTo("setKey") == 0) {
            try {
                JSONObject jSONObject = new JSONObject(str2);
                if (jSONObject.has("key")) {
                    // The stored type follows the JSON value's runtime type.
                    setKey(jSONObject.getString("key"), jSONObject.get("value"));
                } else {
                    logD(TAG, "no key!!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            if (sCommonSDKs.get(i).callFunction(str, str2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends to the first SDK whose name matches exactly. Returns true on a name match whatever
     * that SDK's callFunction returns.
     */
    public static boolean callSDKFunction(String str, String str2, String str3) {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            ICommonSDK iCommonSDK = sCommonSDKs.get(i);
            if (str.compareTo(iCommonSDK.getSDKName()) == 0) {
                iCommonSDK.callFunction(str2, str3);
                return true;
            }
        }
        Log.e(TAG, "Can not find sdk name:" + str + "for " + str2);
        return false;
    }

    /**
     * Builds [{"SDKName":...,"info":{...}}, ...], one entry per SDK in registration order. Returns
     * "" if building the JSON fails.
     */
    public static String getAllSDKInfo() {
        String jSONArray;
        try {
            JSONArray jSONArray2 = new JSONArray();
            for (int i = 0; i < sCommonSDKs.size(); i++) {
                ICommonSDK iCommonSDK = sCommonSDKs.get(i);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("SDKName", iCommonSDK.getSDKName());
                JSONObject jSONObject2 = new JSONObject();
                iCommonSDK.getSDKInfo(jSONObject2);
                jSONObject.put("info", jSONObject2);
                jSONArray2.put(jSONObject);
            }
            jSONArray = jSONArray2.toString();
            return jSONArray;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * i sets the detail level. Above 9 adds imei, and above 99 also adds location. For example, 10
     * gives imei only and 100 gives both. Null values become "", so brand, sysModel, androidID and
     * oaid are always present.
     */
    public static String getDeviceInfo(int i) {
        JSONObject jSONObject = new JSONObject();
        try {
            // Falls back to GameActivity.getContext() when no activity is set.
            Context context = GameActivity.sGameActivity;
            if (context == null) {
                context = GameActivity.getContext();
            }
            String brand = DeviceUtils.getBrand();
            if (brand == null) {
                brand = "";
            }
            jSONObject.put("brand", brand);
            String model = DeviceUtils.getModel();
            if (model == null) {
                model = "";
            }
            jSONObject.put("sysModel", model);
            String androidId = DeviceUtils.getAndroidId(context);
            if (androidId == null) {
                androidId = "";
            }
            jSONObject.put("androidID", androidId);
            synchronized (mOaid) {
                jSONObject.put("oaid", mOaid);
            }
            if (i > 9) {
                String imei = DeviceUtils.getImei(context);
                if (imei == null) {
                    imei = "";
                }
                jSONObject.put("imei", imei);
            }
            if (i > 99) {
                JSONObject locationJson = getLocationJson(context);
                if (locationJson != null) {
                    jSONObject.put("location", locationJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    /**
     * Returns null when no GameActivity is set. Otherwise returns the stored value, or obj if the
     * key is absent.
     */
    public static Object getKey(String str, Object obj) {
        GameActivity gameActivity = GameActivity.sGameActivity;
        if (gameActivity != null) {
            return PrefsUtil.getValue(gameActivity, str, obj);
        }
        return null;
    }

    public static String getLocation() {
        Context context = GameActivity.sGameActivity;
        if (context == null) {
            context = GameActivity.getContext();
        }
        JSONObject locationJson = getLocationJson(context);
        return locationJson != null ? locationJson.toString() : "";
    }

    /**
     * Prefers gps, then network. The result always holds "state" (ok, noLocationManager,
     * noProvider, noLocation or noPermission), plus latitude and longitude only when ok.
     */
    protected static JSONObject getLocationJson(Context context) {
        String str;
        JSONObject jSONObject = new JSONObject();
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            if (locationManager == null) {
                str = "noLocationManager";
            } else {
                List<String> providers = locationManager.getProviders(true);
                String str2 = "gps";
                if (providers != null) {
                    if (!providers.contains(str2)) {
                        str2 = "network";
                        if (!providers.contains(str2)) {
                            str2 = null;
                        }
                    }
                } else if (!providers.contains("passive")) {
                    str2 = null;
                } else {
                    str2 = "passive";
                }
                if (str2 == null) {
                    str = "noProvider";
                } else {
                    // Uses the last known fix only. No new fix is requested, so it may be stale or
                    // missing.
                    Location lastKnownLocation = locationManager.getLastKnownLocation(str2);
                    if (lastKnownLocation == null) {
                        str = "noLocation";
                    } else {
                        str = "ok";
                        try {
                            jSONObject.put("latitude", lastKnownLocation.getLatitude());
                            jSONObject.put("longitude", lastKnownLocation.getLongitude());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (SecurityException unused) {
            str = "noPermission";
        }
        if (str != null) {
            try {
                jSONObject.put("state", str);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        return jSONObject;
    }

    /**
     * Type 5 selects the SDK named "ManHuaRen". Any other type takes the first registered
     * LoginSDK.
     */
    private static LoginSDK getLoginSDK(int i) {
        for (int i2 = 0; i2 < sCommonSDKs.size(); i2++) {
            ICommonSDK iCommonSDK = sCommonSDKs.get(i2);
            if (i != 5) {
                if (iCommonSDK instanceof LoginSDK) {
                    return (LoginSDK) iCommonSDK;
                }
            } else if (iCommonSDK.getSDKName().compareTo("ManHuaRen") == 0) {
                return (LoginSDK) iCommonSDK;
            }
        }
        return null;
    }

    /**
     * Requires GameActivity.sGameActivity to be set. There is no null check here.
     */
    public static int getNetState() {
        return GameActivity.sGameActivity.GetNetworkState();
    }

    /**
     * Only type 3 ("WxSDK") and type 6 ("ManHuaRen") map to a pay SDK. Other types return null.
     */
    private static PaySDK getPaySDK(int i) {
        String str;
        if (i == 3) {
            str = "WxSDK";
        } else if (i != 6) {
            return null;
        } else {
            str = "ManHuaRen";
        }
        for (int i2 = 0; i2 < sCommonSDKs.size(); i2++) {
            ICommonSDK iCommonSDK = sCommonSDKs.get(i2);
            if ((iCommonSDK instanceof PaySDK) && iCommonSDK.getSDKName().compareTo(str) == 0) {
                return (PaySDK) iCommonSDK;
            }
        }
        return null;
    }

    public static ShareSDK getShareSDK() {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            ICommonSDK iCommonSDK = sCommonSDKs.get(i);
            if (iCommonSDK instanceof ShareSDK) {
                return (ShareSDK) iCommonSDK;
            }
        }
        return null;
    }

    public static int getVersion() {
        return 2;
    }

    public static boolean isEnableADPreload() {
        return false;
    }

    /**
     * Cached tri-state: 0 unknown, 1 first run, 2 not first run. On a fresh install the first call
     * writes the marker and still reports true for the rest of this process. Only a later launch
     * sees false.
     */
    public static boolean isFirstRun() {
        int i = mFirstRunState;
        if (i == 0) {
            if (((String) getKey("FirstRun", "")).length() > 0) {
                mFirstRunState = 2;
            } else {
                mFirstRunState = 1;
                setKey("FirstRun", "false");
            }
        }
        return mFirstRunState == 1;
    }

    public static void levelFail(String str, String str2) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("levelName", str);
            jSONObject.put("reason", str2);
            sts("levelFail", jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void levelStart(String str) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("levelName", str);
            sts("levelStart", jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void levelSuc(String str) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("levelName", str);
            sts("levelSuc", jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logD(String str, String str2) {
        if (bEnableLog) {
            Log.d(TAG + "-" + str, str2);
        }
    }

    public static void onActivityResult(int i, int i2, Intent intent) {
        for (int i3 = 0; i3 < sCommonSDKs.size(); i3++) {
            sCommonSDKs.get(i3).onActivityResult(i, i2, intent);
        }
    }

    public static void onAddCommonSDK(ICommonSDK iCommonSDK) {
        sCommonSDKs.add(iCommonSDK);
    }

    public static void onApplicationCreated(Context context, boolean z) {
        // Stored first so getAppContext() is already set while the adapters below initialise.
        // Registered SDKs are notified last.
        mAppContext = context;
        MiitSdkAdapter.init();
        WeChatSdk.createInstance();
        ByteDanceAdCenter.ensureInstance();
        UmengSdkAdapter.init();
        ShuMeiSdkAdapter.init();
        KsSdkAdapter.register();
        ImagePicker.getInstance();
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onApplicationCreated(context, z);
        }
    }

    public static void onDestroy() {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onDestroy();
        }
    }

    /**
     * When z is true, the event is queued until the version check completes. Otherwise, or once
     * the check has completed, it goes straight to GameActivity.
     */
    public static void onGPEvent(String str, String str2, boolean z) {
        if (!z || mIsVersionCheckComplete) {
            GameActivity.onGPEvent(str, str2);
            return;
        }
        GpEvent gpEvent = new GpEvent();
        gpEvent.eventName = str;
        gpEvent.eventData = str2;
        mWaitGPList.add(gpEvent);
    }

    public static void onGameActivityCreate() {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onGameActivityCreate();
        }
    }

    public static void onGameActivityPauseOrResume(boolean z) {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onGameActivityPauseOrResume(z);
        }
    }

    public static void onGamePublicReady() {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onGamePublicReady();
        }
    }

    public static void onLoginResult(String str) {
        GameActivity.onGPEvent("onYYSDKLoginResult", str);
    }

    public static void onNewIntent(Intent intent) {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onNewIntent(intent);
        }
    }

    /**
     * Wraps the SDK's result as {"sdkName":...,"args":{...}} for the game.
     */
    public static void onPayResult(ICommonSDK iCommonSDK, JSONObject jSONObject) {
        try {
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("sdkName", iCommonSDK.getSDKName());
            jSONObject2.put("args", jSONObject);
            GameActivity.onGPEvent("onYYSDKPayResult", jSONObject2.toString());
            Log.d(TAG, "onPayResult notify complete");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Stops at the first SDK that claims the request code.
     */
    public static boolean onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        for (int i2 = 0; i2 < sCommonSDKs.size(); i2++) {
            if (sCommonSDKs.get(i2).onRequestPermissionsResult(i, strArr, iArr)) {
                return true;
            }
        }
        return false;
    }

    public static void onStsEvent(String str, String str2) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("eventName", str);
            if (str2 != null) {
                jSONObject.put("label", str2);
            }
            sts("onEvent", jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set first so that events arriving from now on skip the queue. The queue is then
     * flushed in order before SDKs are notified.
     */
    public static void onVersionCheckComplete() {
        mIsVersionCheckComplete = true;
        for (int i = 0; i < mWaitGPList.size(); i++) {
            GpEvent gpEvent = mWaitGPList.get(i);
            GameActivity.onGPEvent(gpEvent.eventName, gpEvent.eventData);
        }
        mWaitGPList.clear();
        for (int i2 = 0; i2 < sCommonSDKs.size(); i2++) {
            sCommonSDKs.get(i2).onVersionCheckComplete();
        }
    }

    public static void reqLogin(int i) {
        Log.i(TAG, "reqLogin");
        LoginSDK loginSDK = getLoginSDK(i);
        if (loginSDK != null) {
            loginSDK.login();
        } else {
            Log.e(TAG, "reqLogin: Can not find sdk for " + i);
        }
    }

    /**
     * i picks the SDK as in getPaySDK. str must be non-null and non-empty JSON, and a parse error
     * is only printed.
     */
    public static void reqPay(int i, String str) {
        String str2;
        String str3;
        Log.i(TAG, "reqPay");
        PaySDK paySDK = getPaySDK(i);
        if (paySDK == null) {
            str2 = TAG;
            str3 = "reqPay: SDK Is empty!";
        } else if (str.length() > 0) {
            try {
                paySDK.pay(new JSONObject(str));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else {
            str2 = TAG;
            str3 = "reqPay: param Is empty!";
        }
        Log.e(str2, str3);
    }

    /**
     * str is a JSON object with mediaType (text, image or webpage, any case) and toScene, plus the
     * fields for that type. Text needs text. Image needs imagePath and thumbSize. Webpage needs
     * title, desc, url and imagePath. A missing field aborts with only a printed trace.
     */
    public static void reqShare(String str) {
        String str2;
        String str3;
        Log.i(TAG, "reqShare");
        ShareSDK shareSDK = getShareSDK();
        if (shareSDK == null) {
            str2 = TAG;
            str3 = "reqShare: SDK Is empty!";
        } else if (str.length() > 0) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                String string = jSONObject.getString("mediaType");
                String string2 = jSONObject.getString("toScene");
                if (string.equalsIgnoreCase("text")) {
                    String string3 = jSONObject.getString("text");
                    shareSDK.shareText(string3, string2);
                } else if (string.equalsIgnoreCase("image")) {
                    String string4 = jSONObject.getString("imagePath");
                    int i = jSONObject.getInt("thumbSize");
                    shareSDK.shareImage(string4, i, string2);
                } else if (string.equalsIgnoreCase("webpage")) {
                    String string5 = jSONObject.getString("title");
                    String string6 = jSONObject.getString("desc");
                    String string7 = jSONObject.getString("url");
                    String string8 = jSONObject.getString("imagePath");
                    shareSDK.shareWebpage(string5, string6, string7, string8, string2);
                } else {
                    Log.e(TAG, "Unsupported media type:" + string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else {
            str2 = TAG;
            str3 = "reqShare: param Is empty!";
        }
        Log.e(str2, str3);
    }

    /**
     * Returns false without writing when no GameActivity is set.
     */
    public static boolean setKey(String str, Object obj) {
        GameActivity gameActivity = GameActivity.sGameActivity;
        if (gameActivity == null) {
            return false;
        }
        PrefsUtil.putValue(gameActivity, str, obj);
        return true;
    }

    /**
     * null is stored as "", so getDeviceInfo always reports a string for oaid.
     */
    public static void setOaid(String str) {
        synchronized (mOaid) {
            mOaid = str;
            if (mOaid == null) {
                mOaid = "";
            }
        }
        logD(TAG, "OAID: " + mOaid);
    }

    /**
     * A null args becomes {}. Stats go out through callFunction as "StsOP" with
     * {"stsType":...,"args":{...}}, so whichever SDK handles StsOP receives them.
     */
    private static void sts(String str, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        try {
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("stsType", str);
            jSONObject2.put("args", jSONObject);
            callFunction("StsOP", jSONObject2.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
