/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk), which can't be had
 * here: only the members that the project calls. See adstub.Placeholder.
 */
package com.bytedance.sdk.openadsdk;

import adstub.Placeholder;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Every answer comes later on the main looper. A load before init, with an empty code id or
 * without a network connection fails; any other succeeds with as many ads as were asked for.
 */
public class TTAdNative {
    public static final int ERROR_NOT_INIT = 4000;
    public static final int ERROR_CODE_ID = 4001;
    public static final int ERROR_NETWORK = -2;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private boolean refused(AdSlot slot, Placeholder.ErrorListener listener) {
        return Placeholder.refused(context, TTAdSdk.initialized, slot.codeId != null && slot.codeId.length() > 0,
                new int[] {ERROR_NOT_INIT, ERROR_CODE_ID, ERROR_NETWORK}, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, int color) {
        if (refused(slot, listener::onError)) {
            return;
        }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight, color));
        }
        Placeholder.later(() -> listener.onNativeExpressAdLoad(ads), Placeholder.ANSWER_DELAY_MS);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(33, 102, 172));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(27, 120, 55));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(178, 84, 0));
    }

    /** The answer always comes well within timeoutMs, so onTimeout is never called. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        if (!refused(slot, listener::onError)) {
            Placeholder.later(() -> listener.onSplashAdLoad(new TTSplashAd(context)), Placeholder.ANSWER_DELAY_MS);
        }
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!refused(slot, listener::onError)) {
            Placeholder.later(() -> {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }, Placeholder.ANSWER_DELAY_MS);
        }
    }
}
