/*
 * Plain stand-in for the Kuaishou ad SDK (com.kwad.sdk), which can't be had here: only the
 * members that the project calls. See adstub.Placeholder.
 */
package com.kwad.sdk.export.i;

import adstub.Placeholder;

import android.app.Activity;

import com.kwad.sdk.video.VideoPlayConfig;

/**
 * Enabled from load until shown. Playing takes PLAY_MS on the main looper's clock:
 * onVideoPlayStart, then onVideoPlayEnd and onRewardVerify, then onPageDismiss.
 */
public class KsRewardVideoAd {
    public static final long PLAY_MS = 3000;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int errCode, int extraCode);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;
    private boolean enabled = true;

    public boolean isAdEnable() {
        return enabled;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity and config are ignored and nothing is shown in this stub, unlike the real SDK,
     * which plays the video full screen.
     */
    public void showRewardVideoAd(Activity activity, VideoPlayConfig config) {
        enabled = false;
        final RewardAdInteractionListener l = listener;
        Placeholder.later(l::onVideoPlayStart, 0);
        Placeholder.later(() -> {
            l.onVideoPlayEnd();
            l.onRewardVerify();
            l.onPageDismiss();
        }, PLAY_MS);
    }
}
