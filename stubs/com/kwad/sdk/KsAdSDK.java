/*
 * Plain stand-in for the Kuaishou ad SDK (com.kwad.sdk), which can't be had here: only the
 * members that the project calls. See adstub.Placeholder.
 */
package com.kwad.sdk;

import adstub.Placeholder;

import android.content.Context;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFeedAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.ArrayList;
import java.util.List;

/**
 * Every answer comes later on the main looper. A load before init, with a scene id of 0 or less
 * or without a network connection fails; any other succeeds with adNum ads (at least one).
 */
public class KsAdSDK {
    public static final int ERROR_NOT_INIT = 40001;
    public static final int ERROR_SCENE_ID = 40002;
    public static final int ERROR_NETWORK = 40003;

    private static Context appContext;

    public static void init(Context context, SdkConfig config) {
        if (config.appId != null && config.appId.length() > 0) {
            appContext = context.getApplicationContext();
        }
    }

    public static IAdRequestManager getAdManager() {
        return MANAGER;
    }

    private static boolean refused(AdScene scene, Placeholder.ErrorListener listener) {
        return Placeholder.refused(appContext, appContext != null, scene.posId > 0,
                new int[] {ERROR_NOT_INIT, ERROR_SCENE_ID, ERROR_NETWORK}, listener);
    }

    private static final IAdRequestManager MANAGER = new IAdRequestManager() {
        @Override
        public void loadFeedAd(AdScene scene, FeedAdListener listener) {
            if (refused(scene, listener::onError)) {
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                ads.add(new KsFeedAd());
            }
            Placeholder.later(() -> listener.onFeedAdLoad(ads), Placeholder.ANSWER_DELAY_MS);
        }

        @Override
        public void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener) {
            if (refused(scene, listener::onError)) {
                return;
            }
            List<KsRewardVideoAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                ads.add(new KsRewardVideoAd());
            }
            Placeholder.later(() -> listener.onRewardVideoAdLoad(ads), Placeholder.ANSWER_DELAY_MS);
        }
    };
}
