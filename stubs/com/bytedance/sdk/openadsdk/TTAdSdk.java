/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk), which can't be had
 * here: only the members that the project calls. See adstub.Placeholder.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    static boolean initialized = false;

    /** An app id is needed; without one the SDK stays uninitialised and every load fails. */
    public static void init(Context context, TTAdConfig config) {
        initialized = config.appId != null && config.appId.length() > 0;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
