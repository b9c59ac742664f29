/*
 * Base class for every SDK plugged into YYSDKCenter: a subclass supplies a name and overrides only
 * the hooks it needs, since each hook does nothing by default. The boolean hooks return false,
 * meaning not handled, so the center goes on to the next SDK.
 */
package com.yy.sdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public abstract class ICommonSDK {
    public abstract String getSDKName();

    public void onApplicationCreated(Context context, boolean isMainProcess) {}
    public void onGameActivityCreate() {}
    public void onGameActivityPauseOrResume(boolean isPause) {}
    public void onGamePublicReady() {}
    public void onVersionCheckComplete() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onNewIntent(Intent intent) {}
    public void onDestroy() {}
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    public boolean callFunction(String funcName, String params) {
        return false;
    }

    public void getSDKInfo(JSONObject outObj) {

    }
}
