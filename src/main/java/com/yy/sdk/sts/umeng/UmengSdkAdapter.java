/*
 * Routes the game's stats calls to Umeng's MobclickAgent. onApplicationCreated stores the context
 * that every later onEvent call uses, and it starts Umeng only in the main process. callFunction
 * parses the params JSON and chooses a form of onEvent by stsType. It reports every StsOP call as
 * handled, even when parsing fails.
 */
package com.yy.sdk.sts.umeng;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stats through Umeng. It answers YYSDKCenter's "StsOP" calls: "onEvent" goes out with its
 * eventName (and label), the level stats with their args (levelName, and reason for levelFail).
 */
public class UmengSdkAdapter extends ICommonSDK {
    private static UmengSdkAdapter instance;
    private static String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static String CHANNEL = "official";
    /**
     * Set in onApplicationCreated in every process; it is null until then.
     */
    private Context context;

    UmengSdkAdapter() {
        YYSDKCenter.onAddCommonSDK(this);
    }

    public static void init() {
        if (instance == null) {
            instance = new UmengSdkAdapter();
        }
    }

    @Override
    public String getSDKName() {
        return "Umeng";
    }

    @Override
    public void onApplicationCreated(Context context, boolean isMainProcess) {
        this.context = context;
        // Umeng is started in the main process only.
        if (isMainProcess) {
            UMConfigure.init(context, APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
    }

    @Override
    public boolean callFunction(String funcName, String params) {
        if (funcName.compareTo("StsOP") != 0) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(params);
            // getString and getJSONObject throw when stsType or args is missing, which ends the
            // call in the catch below without sending anything.
            String stsType = json.getString("stsType");
            JSONObject args = json.getJSONObject("args");
            if (stsType.compareTo("onEvent") == 0) {
                String eventName = args.getString("eventName");
                // label is optional, and has() selects the three-argument overload only when the
                // key is present.
                if (args.has("label")) {
                    MobclickAgent.onEvent(this.context, eventName, args.getString("label"));
                } else {
                    MobclickAgent.onEvent(this.context, eventName);
                }
            } else if (stsType.startsWith("level")) {
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> it = args.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // getString turns non-string values into text, so a number 3 is sent as "3".
                    values.put(key, args.getString(key));
                }
                MobclickAgent.onEvent(this.context, stsType, values);
            } else {
                Log.e("UmengSdkAdapter", "stsType not support:" + stsType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns true even after a JSONException or an unsupported type, so the caller sees the
        // call as handled either way.
        return true;
    }
}
