/*
 * Plain stand-in for the ShuMei device-fingerprint SDK, an anti-fraud service that can't be had
 * here: only the members that the project calls. The device id is made once per install and kept.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SmAntiFraud {
    private static String deviceId = "";

    public static void create(Context context, String organization) {
        SharedPreferences prefs = context.getSharedPreferences("shumei_stand_in", 0);
        deviceId = prefs.getString("deviceId", "");
        if (deviceId.isEmpty()) {
            deviceId = "SM" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", deviceId).commit();
        }
    }

    /** "" until create has run. */
    public static String getDeviceId() {
        return deviceId;
    }
}
