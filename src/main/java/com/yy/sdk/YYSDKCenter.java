/*
 * Static hub between the game activity and the registered ICommonSDK instances.
 * onApplicationCreated stores the app context, calls the adapter init hooks, and then forwards to
 * the SDKs. Each lifecycle call goes to the SDKs in list order, and calls with a boolean result
 * stop at the first SDK that returns true. Login, pay and share requests find an SDK by capability
 * interface or by name, and analytics events are wrapped as StsOP calls. Persistent keys go
 * through PrefsUtil on the current GameActivity, and game events can wait in mWaitGPList until
 * onVersionCheckComplete flushes them.
 */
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

public class YYSDKCenter {
    public static String TAG = "YYSDKCenter";
    /**
     * List order is dispatch priority: the first SDK returning true from callFunction or
     * onRequestPermissionsResult wins, and the first LoginSDK or ShareSDK found is the one used.
     */
    public static Vector<ICommonSDK> sCommonSDKs = new Vector();
    public static boolean bEnableLog = true;
    private static Context mAppContext;
    private static int mEnableADPreload = 0;
    /**
     * 0 means not yet checked, 1 first run, 2 not first run; isFirstRun sets it once and caches it
     * for the process.
     */
    private static int mFirstRunState = 0;
    /**
     * Set by onVersionCheckComplete and never reset; until then onGPEvent queues the events that
     * ask to wait.
     */
    private static boolean mIsVersionCheckComplete = false;
    /**
     * OAID reported by getDeviceInfo, "" until setOaid supplies one.
     */
    private static String mOaid = "";
    /**
     * Events held back by onGPEvent, replayed in arrival order and then cleared by
     * onVersionCheckComplete.
     */
    public static ArrayList<GpEvent> mWaitGPList = new ArrayList<>();

    /**
     * Both AD loggers print only while bEnableLog is true, with the tag TAG + "-AD:" + tag; logD
     * below uses TAG + "-" + tag.
     */
    public static void adLogD(String tag, String msg) {
        if (bEnableLog) {
            Log.d(TAG + "-AD:" + tag, msg);
        }
    }

    public static void adLogE(String tag, String msg) {
        if (bEnableLog) {
            Log.e(TAG + "-AD:" + tag, msg);
        }
    }

    /**
     * setKey is handled here and returns true even when the JSON fails to parse or has no key.
     * Params must look like {"key":"FirstRun","value":"false"}, and value keeps its JSON type, so
     * 5 is stored as an int and true as a boolean. Any other name is offered to each SDK in turn
     * until one returns true.
     */
    public static boolean callFunction(String funcName, String params) {
        Log.d("TAG", funcName);
        if (funcName.compareTo("setKey") == 0) {
            try {
                JSONObject json = new JSONObject(params);
                if (json.has("key")) {
                    setKey(json.getString("key"), json.get("value"));
                } else {
                    logD(TAG, "no key!!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            if (sCommonSDKs.get(i).callFunction(funcName, params)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the first SDK whose name equals sdkName exactly and returns true once found, whatever
     * that SDK's callFunction returned.
     */
    public static boolean callSDKFunction(String sdkName, String funcName, String params) {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            ICommonSDK sdk = sCommonSDKs.get(i);
            if (sdkName.compareTo(sdk.getSDKName()) == 0) {
                sdk.callFunction(funcName, params);
                return true;
            }
        }
        Log.e(TAG, "Can not find sdk name:" + sdkName + "for " + funcName);
        return false;
    }

    /**
     * Builds a JSON array with one object per SDK, for example [{"SDKName":"A","info":{}}], where
     * info is filled by that SDK's getSDKInfo. Returns "" on a JSON error.
     */
    public static String getAllSDKInfo() {
        try {
            JSONArray sdkInfos = new JSONArray();
            for (int i = 0; i < sCommonSDKs.size(); i++) {
                ICommonSDK sdk = sCommonSDKs.get(i);
                JSONObject entry = new JSONObject();
                entry.put("SDKName", sdk.getSDKName());
                JSONObject info = new JSONObject();
                sdk.getSDKInfo(info);
                entry.put("info", info);
                sdkInfos.put(entry);
            }
            return sdkInfos.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * level sets the detail. Above 9 adds imei, and above 99 also adds location. For example, 10
     * gives imei only and 100 gives both. Null values become "", so brand, sysModel, androidID and
     * oaid are always present.
     */
    public static String getDeviceInfo(int level) {
        JSONObject json = new JSONObject();
        try {
            // Prefers the live GameActivity and falls back to GameActivity.getContext() when none
            // is set.
            Context context = GameActivity.sGameActivity;
            if (context == null) {
                context = GameActivity.getContext();
            }
            String brand = DeviceUtils.getBrand();
            if (brand == null) {
                brand = "";
            }
            json.put("brand", brand);
            String model = DeviceUtils.getModel();
            if (model == null) {
                model = "";
            }
            json.put("sysModel", model);
            String androidId = DeviceUtils.getAndroidId(context);
            if (androidId == null) {
                androidId = "";
            }
            json.put("androidID", androidId);
            synchronized (mOaid) {
                json.put("oaid", mOaid);
            }
            if (level > 9) {
                String imei = DeviceUtils.getImei(context);
                if (imei == null) {
                    imei = "";
                }
                json.put("imei", imei);
            }
            if (level > 99) {
                // getLocationJson returns a non-null object whenever it returns, so location is
                // added at this level and always holds at least a state field.
                JSONObject locationJson = getLocationJson(context);
                if (locationJson != null) {
                    json.put("location", locationJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns null when no GameActivity is set. Otherwise returns the stored value, or defaultValue
     * if the key is absent.
     */
    public static Object getKey(String key, Object defaultValue) {
        GameActivity gameActivity = GameActivity.sGameActivity;
        if (gameActivity != null) {
            return PrefsUtil.getValue(gameActivity, key, defaultValue);
        }
        return null;
    }

    /**
     * Returns the getLocationJson object as text, for example
     * {"latitude":31.2,"longitude":121.5,"state":"ok"} or {"state":"noPermission"}.
     */
    public static String getLocation() {
        Context context = GameActivity.sGameActivity;
        if (context == null) {
            context = GameActivity.getContext();
        }
        JSONObject locationJson = getLocationJson(context);
        return locationJson != null ? locationJson.toString() : "";
    }

    /**
     * Chooses an enabled provider, gps if listed, else network, else none, and reports the last
     * known fix from it without requesting updates. state records the outcome as
     * noLocationManager, noProvider, noLocation, ok or noPermission. A SecurityException from the
     * manager calls sets noPermission.
     */
    protected static JSONObject getLocationJson(Context context) {
        String state;
        JSONObject json = new JSONObject();
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            if (locationManager == null) {
                state = "noLocationManager";
            } else {
                List<String> providers = locationManager.getProviders(true);
                String provider = "gps";
                if (providers != null) {
                    if (!providers.contains(provider)) {
                        provider = "network";
                        if (!providers.contains(provider)) {
                            provider = null;
                        }
                    }
                } else if (!providers.contains("passive")) {
                    provider = null;
                } else {
                    provider = "passive";
                }
                if (provider == null) {
                    state = "noProvider";
                } else {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                    if (lastKnownLocation == null) {
                        state = "noLocation";
                    } else {
                        state = "ok";
                        try {
                            json.put("latitude", lastKnownLocation.getLatitude());
                            json.put("longitude", lastKnownLocation.getLongitude());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (SecurityException unused) {
            state = "noPermission";
        }
        if (state != null) {
            try {
                json.put("state", state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * For type 5 the SDK named ManHuaRen is cast to LoginSDK, skipping any earlier LoginSDK. For
     * any other type value the first SDK that implements LoginSDK is returned.
     */
    private static LoginSDK getLoginSDK(int type) {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            ICommonSDK sdk = sCommonSDKs.get(i);
            if (type != 5) {
                if (sdk instanceof LoginSDK) {
                    return (LoginSDK) sdk;
                }
            } else if (sdk.getSDKName().compareTo("ManHuaRen") == 0) {
                return (LoginSDK) sdk;
            }
        }
        return null;
    }

    /**
     * Precondition: GameActivity.sGameActivity must be set, since it is dereferenced directly.
     */
    public static int getNetState() {
        return GameActivity.sGameActivity.GetNetworkState();
    }

    /**
     * Type 3 maps to WxSDK and type 6 to ManHuaRen, and any other type returns null at once. The
     * chosen SDK must both implement PaySDK and carry that exact name.
     */
    private static PaySDK getPaySDK(int type) {
        String sdkName;
        if (type == 3) {
            sdkName = "WxSDK";
        } else if (type != 6) {
            return null;
        } else {
            sdkName = "ManHuaRen";
        }
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            ICommonSDK sdk = sCommonSDKs.get(i);
            if ((sdk instanceof PaySDK) && sdk.getSDKName().compareTo(sdkName) == 0) {
                return (PaySDK) sdk;
            }
        }
        return null;
    }

    public static ShareSDK getShareSDK() {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            ICommonSDK sdk = sCommonSDKs.get(i);
            if (sdk instanceof ShareSDK) {
                return (ShareSDK) sdk;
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
     * Checks the FirstRun key once per process. An empty stored value means first run, so it
     * writes "false" and caches 1, while any non-empty value caches 2. Later calls in the same
     * process return the cached answer, so they keep seeing true after the write.
     */
    public static boolean isFirstRun() {
        if (mFirstRunState == 0) {
            if (((String) getKey("FirstRun", "")).length() > 0) {
                mFirstRunState = 2;
            } else {
                mFirstRunState = 1;
                setKey("FirstRun", "false");
            }
        }
        return mFirstRunState == 1;
    }

    /**
     * Sends {"levelName":..,"reason":..} through sts as a levelFail event; levelStart and levelSuc
     * below send the same shape with only levelName.
     */
    public static void levelFail(String levelName, String reason) {
        try {
            JSONObject args = new JSONObject();
            args.put("levelName", levelName);
            args.put("reason", reason);
            sts("levelFail", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void levelStart(String levelName) {
        try {
            JSONObject args = new JSONObject();
            args.put("levelName", levelName);
            sts("levelStart", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void levelSuc(String levelName) {
        try {
            JSONObject args = new JSONObject();
            args.put("levelName", levelName);
            sts("levelSuc", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logD(String tag, String msg) {
        if (bEnableLog) {
            Log.d(TAG + "-" + tag, msg);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Appends with no duplicate check. The position sets dispatch priority, and an SDK added after
     * onApplicationCreated misses that callback.
     */
    public static void onAddCommonSDK(ICommonSDK sdk) {
        sCommonSDKs.add(sdk);
    }

    /**
     * Stores the context for getAppContext and runs the adapter init calls in a fixed order before
     * the loop. The loop then reaches every SDK registered by that point, including any added
     * during those calls.
     */
    public static void onApplicationCreated(Context context, boolean isMainProcess) {
        mAppContext = context;
        MiitSdkAdapter.init();
        WeChatSdk.createInstance();
        ByteDanceAdCenter.ensureInstance();
        UmengSdkAdapter.init();
        ShuMeiSdkAdapter.init();
        KsSdkAdapter.register();
        ImagePicker.getInstance();
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onApplicationCreated(context, isMainProcess);
        }
    }

    public static void onDestroy() {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onDestroy();
        }
    }

    /**
     * When waitVersionCheck is true, the event is queued until the version check completes.
     * Otherwise, or once the check has completed, it goes straight to GameActivity.
     */
    public static void onGPEvent(String eventName, String eventData, boolean waitVersionCheck) {
        if (!waitVersionCheck || mIsVersionCheckComplete) {
            GameActivity.onGPEvent(eventName, eventData);
            return;
        }
        GpEvent gpEvent = new GpEvent();
        gpEvent.eventName = eventName;
        gpEvent.eventData = eventData;
        mWaitGPList.add(gpEvent);
    }

    public static void onGameActivityCreate() {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onGameActivityCreate();
        }
    }

    public static void onGameActivityPauseOrResume(boolean isPause) {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onGameActivityPauseOrResume(isPause);
        }
    }

    public static void onGamePublicReady() {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onGamePublicReady();
        }
    }

    /**
     * Sent to the game at once as onYYSDKLoginResult, without the version-check queue.
     */
    public static void onLoginResult(String result) {
        GameActivity.onGPEvent("onYYSDKLoginResult", result);
    }

    public static void onNewIntent(Intent intent) {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onNewIntent(intent);
        }
    }

    /**
     * Wraps the result as {"sdkName":..,"args":..} and sends it at once as onYYSDKPayResult,
     * without the version-check queue. Any exception is only logged.
     */
    public static void onPayResult(ICommonSDK sdk, JSONObject args) {
        try {
            JSONObject json = new JSONObject();
            json.put("sdkName", sdk.getSDKName());
            json.put("args", args);
            GameActivity.onGPEvent("onYYSDKPayResult", json.toString());
            Log.d(TAG, "onPayResult notify complete");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Stops at the first SDK that claims the request by returning true, so later SDKs are not told
     * about it.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            if (sCommonSDKs.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return true;
            }
        }
        return false;
    }

    /**
     * label is left out when null. For example, ("share","wx") becomes
     * {"stsType":"onEvent","args":{"eventName":"share","label":"wx"}} sent as StsOP.
     */
    public static void onStsEvent(String eventName, String label) {
        JSONObject args = new JSONObject();
        try {
            args.put("eventName", eventName);
            if (label != null) {
                args.put("label", label);
            }
            sts("onEvent", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set before the replay, so any onGPEvent call made during the replay is sent
     * directly instead of joining the list that is about to be cleared. Queued events go out in
     * arrival order before the SDKs are notified.
     */
    public static void onVersionCheckComplete() {
        mIsVersionCheckComplete = true;
        for (int i = 0; i < mWaitGPList.size(); i++) {
            GpEvent gpEvent = mWaitGPList.get(i);
            GameActivity.onGPEvent(gpEvent.eventName, gpEvent.eventData);
        }
        mWaitGPList.clear();
        for (int i = 0; i < sCommonSDKs.size(); i++) {
            sCommonSDKs.get(i).onVersionCheckComplete();
        }
    }

    /**
     * Logs an error rather than failing when getLoginSDK finds no match for type.
     */
    public static void reqLogin(int type) {
        Log.i(TAG, "reqLogin");
        LoginSDK loginSDK = getLoginSDK(type);
        if (loginSDK != null) {
            loginSDK.login();
        } else {
            Log.e(TAG, "reqLogin: Can not find sdk for " + type);
        }
    }

    /**
     * type picks the SDK as in getPaySDK. params must be non-null and non-empty JSON, and a parse
     * error is only printed.
     */
    public static void reqPay(int type, String params) {
        String error;
        Log.i(TAG, "reqPay");
        PaySDK paySDK = getPaySDK(type);
        if (paySDK == null) {
            error = "reqPay: SDK Is empty!";
        } else if (params.length() > 0) {
            try {
                paySDK.pay(new JSONObject(params));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returning here keeps the error log below for the two failure cases only.
            return;
        } else {
            error = "reqPay: param Is empty!";
        }
        Log.e(TAG, error);
    }

    /**
     * params is a JSON object with mediaType (text, image or webpage, any case) and toScene, plus the
     * fields for that type. Text needs text. Image needs imagePath and thumbSize. Webpage needs
     * title, desc, url and imagePath. A missing field aborts with only a printed trace.
     */
    public static void reqShare(String params) {
        String error;
        Log.i(TAG, "reqShare");
        ShareSDK shareSDK = getShareSDK();
        if (shareSDK == null) {
            error = "reqShare: SDK Is empty!";
        } else if (params.length() > 0) {
            try {
                JSONObject json = new JSONObject(params);
                String mediaType = json.getString("mediaType");
                // toScene is read before mediaType is checked, so a request without it fails even
                // for an unsupported type.
                String toScene = json.getString("toScene");
                if (mediaType.equalsIgnoreCase("text")) {
                    String text = json.getString("text");
                    shareSDK.shareText(text, toScene);
                } else if (mediaType.equalsIgnoreCase("image")) {
                    String imagePath = json.getString("imagePath");
                    // org.json getInt also accepts a numeric string, so
                    // {"mediaType":"IMAGE","toScene":"s","imagePath":"/a.png","thumbSize":"150"}
                    // calls shareImage("/a.png", 150, "s").
                    int thumbSize = json.getInt("thumbSize");
                    shareSDK.shareImage(imagePath, thumbSize, toScene);
                } else if (mediaType.equalsIgnoreCase("webpage")) {
                    String title = json.getString("title");
                    String desc = json.getString("desc");
                    String url = json.getString("url");
                    String imagePath = json.getString("imagePath");
                    shareSDK.shareWebpage(title, desc, url, imagePath, toScene);
                } else {
                    Log.e(TAG, "Unsupported media type:" + mediaType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else {
            error = "reqShare: param Is empty!";
        }
        Log.e(TAG, error);
    }

    /**
     * Returns false without writing when no GameActivity is set. Otherwise PrefsUtil commits the
     * value synchronously, and true is returned even if that commit fails.
     */
    public static boolean setKey(String key, Object value) {
        GameActivity gameActivity = GameActivity.sGameActivity;
        if (gameActivity == null) {
            return false;
        }
        PrefsUtil.putValue(gameActivity, key, value);
        return true;
    }

    /**
     * null is normalised to "" so getDeviceInfo never writes a null oaid.
     */
    public static void setOaid(String oaid) {
        synchronized (mOaid) {
            mOaid = oaid;
            if (mOaid == null) {
                mOaid = "";
            }
        }
        logD(TAG, "OAID: " + mOaid);
    }

    /**
     * Shared path for every analytics event: args is wrapped as {"stsType":..,"args":..}, with
     * null sent as {}, and passed to callFunction under the name StsOP. It reaches the first SDK
     * whose callFunction accepts that name, and whether any SDK handled it is not checked.
     */
    private static void sts(String stsType, JSONObject args) {
        if (args == null) {
            args = new JSONObject();
        }
        try {
            JSONObject json = new JSONObject();
            json.put("stsType", stsType);
            json.put("args", args);
            callFunction("StsOP", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
