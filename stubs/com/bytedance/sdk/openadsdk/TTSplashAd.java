/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk), which can't be had
 * here: only the members that the project calls. See adstub.Placeholder.
 */
package com.bytedance.sdk.openadsdk;

import adstub.Placeholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen placeholder with a "Skip" control. Once on screen it counts down and then ends
 * by itself with onAdTimeOver; skip ends it at once.
 */
public class TTSplashAd {
    public static final long COUNTDOWN_MS = 5000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private Placeholder view;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean ended = false;

    TTSplashAd(Context context) {
        view = new Placeholder(context, Color.rgb(64, 0, 96), "AD", "Skip", this::shown,
                () -> listener.onAdClicked(view, getInteractionType()), () -> end(false));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void shown() {
        listener.onAdShow(view, getInteractionType());
        Placeholder.later(() -> end(true), COUNTDOWN_MS);
    }

    private void end(boolean timeOver) {
        if (ended) {
            return;
        }
        ended = true;
        if (timeOver) {
            listener.onAdTimeOver();
        } else {
            listener.onAdSkip();
        }
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Always the browser type in this stub; a real ad reports its own interaction type.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }
}
