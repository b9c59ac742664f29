/*
 * Loads one interaction express ad, which the SDK shows over the game activity, so no container is
 * built here. setup creates the TTAdNative on the calling thread and reports onInit. doLoad posts
 * loadAdNow to the UI thread, which requests a single ad, binds listeners and renders it. A render
 * success only reports onLoaded. showAd then checks that the base class sees the ad as loaded or
 * shown, reports onShown and posts showInteractionExpressAd. A dismissal reports onClosed, and
 * hideAd only logs.
 */
package com.yy.sdk.ads;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.ad.AdBase;

import java.util.List;

public class InteractionAd extends AdBase {
    private TTAdNative adNative;
    /**
     * Replaced on each successful load; showAd uses the latest one.
     */
    private TTNativeExpressAd expressAd;

    public InteractionAd(ICommonSDK sdk) {
        super(sdk);
    }

    private void bindListeners(TTNativeExpressAd ad) {
        // The rendered view and size given to onRenderSuccess are not used; this class tracks only
        // whether the ad is ready.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                InteractionAd.this.onAdClicked2();
            }

            @Override
            public void onAdDismiss() {
                // A dismissal maps to onClosed only; hideAd is not called here.
                InteractionAd.this.onClosed();
            }

            @Override
            public void onAdShow(View view, int type) {
                InteractionAd.this.onAdShown();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                Log.e("InteractionExpressAD", "onRenderFail: " + message + " code:" + code);
                // A render failure reports a failed load first and then a render failure.
                InteractionAd.this.onLoadFailed();
                InteractionAd.this.onRenderFail2();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("InteractionExpressAD", "onRenderSuccess: ");
                InteractionAd.this.onLoaded();
            }
        });
        // only app-download ads get a download listener
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    private void loadAdNow() {
        this.onLoadStart();
        this.onAdRequested();
        // The accepted express size is fixed at width 350 and height 0, with an image size of 640
        // by 320. None of these come from maxWidth or heightDp.
        AdSlot slot = new AdSlot.Builder().setCodeId(this.code).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(350.0F, 0.0F).setImageAcceptedSize(640, 320).build();
        this.adNative.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("InteractionExpressAD", "onError: code:" + code + "msg:" + message);
                InteractionAd.this.onLoadFailed();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as a failed load.
                if (ads != null && ads.size() != 0) {
                    InteractionAd.this.expressAd = ads.get(0);
                    InteractionAd.this.bindListeners(InteractionAd.this.expressAd);
                    // render() is requested only after the listeners are bound, so onRenderSuccess
                    // can report onLoaded.
                    InteractionAd.this.expressAd.render();
                } else {
                    InteractionAd.this.onLoadFailed();
                }
            }
        });
    }

    @Override
    protected void doLoad() {
        // onWaitAsyncLoad is reported on the caller's thread before the request is posted to the
        // UI thread.
        this.onWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InteractionAd.this.loadAdNow();
            }
        });
    }

    @Override
    public String getAdType() {
        return "InsertScreenAD";
    }

    @Override
    protected void hideAd() {
        // Only logs, so a hide request leaves an ad that is already on screen in place.
        Log.w("InteractionExpressAD", "hideAD,not implete");
    }

    /**
     * Runs on the calling thread, unlike doLoad. It must run before doLoad because loadAdNow uses
     * adNative.
     */
    void setup() {
        this.adNative = TTAdSdk.getAdManager().createAdNative(GameActivity.sGameActivity);
        this.onInit();
    }

    @Override
    protected void showAd() {
        // When the ad is not ready, both onShown and the post are skipped. Otherwise onShown is
        // reported on the caller's thread before the SDK show is posted.
        if (this.isLoadedOrShown()) {
            this.onShown();
            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InteractionAd.this.expressAd.showInteractionExpressAd(GameActivity.sGameActivity);
                }
            });
        } else {
            Log.e("InteractionExpressAD", "showAD,but ad not load complete");
        }
    }
}
