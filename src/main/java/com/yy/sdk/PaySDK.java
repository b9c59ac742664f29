/*
 * Capability that YYSDKCenter.reqPay finds by SDK name and calls with parsed JSON.
 */
package com.yy.sdk;

import org.json.JSONObject;

public interface PaySDK {
    void pay(JSONObject args);
}
