/*
 * A singleton adapter that init registers with YYSDKCenter. When the app is created it starts
 * SmAntiFraud with the organization constant. Later it answers info requests by reading the SDK's
 * device id.
 */
package com.yy.sdk.shumei;

import android.content.Context;

import com.ishumei.smantifraud.SmAntiFraud;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the ShuMei device-fingerprint SDK when the app is created; its device id is reported in
 * this adapter's getAllSDKInfo entry as "deviceId".
 */
public class ShuMeiSdkAdapter extends ICommonSDK {
    private static ShuMeiSdkAdapter instance;
    private static String ORGANIZATION = "YOUR_SHUMEI_ORGANIZATION";

    ShuMeiSdkAdapter() {
        YYSDKCenter.onAddCommonSDK(this);
    }

    public static void init() {
        if (instance == null) {
            instance = new ShuMeiSdkAdapter();
        }
    }

    @Override
    public String getSDKName() {
        return "ShuMei";
    }

    @Override
    public void onApplicationCreated(Context context, boolean isMainProcess) {
        // Started in every process, since isMainProcess is not checked here, unlike in the Umeng
        // adapter.
        SmAntiFraud.create(context, ORGANIZATION);
    }

    @Override
    public void getSDKInfo(JSONObject outObj) {
        try {
            // The catch is required because put declares JSONException; a null device id removes
            // the key instead of storing null.
            outObj.put("deviceId", SmAntiFraud.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
