/*
 * Loads one interaction express ad and places its rendered view in a white FrameLayout over the
 * game, the same way the feed ad does. setup posts createContainer to the UI thread. doLoad then
 * posts loadAdNow, which clears the container and size, requests a single ad and, when one
 * arrives, binds listeners and renders it. onRenderSuccess puts the view in the container, stores
 * its rounded size, calls relayout and reports onLoaded. Errors, empty results and render failures
 * report onLoadFailed, and a dismissal reports onClosed and then hides the ad.
 */
package com.yy.sdk.ads;

import android.util.Log;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;

import java.util.List;

public class InterstitialStreamAd extends AdBase {
    /**
     * Null until createContainer has run on the UI thread.
     */
    private TTAdNative adNative;
    /**
     * The latest loaded ad; listeners are bound to it before render is requested.
     */
    private TTNativeExpressAd expressAd;

    public InterstitialStreamAd(ICommonSDK sdk) {
        super(sdk);
        // The 350 is passed as the accepted express width, with heightDp as the height.
        this.maxWidth = 350;
    }

    private void bindListeners(TTNativeExpressAd ad) {
        // Same callbacks as the plain interaction ad, except that a render success fills the
        // container and a dismissal also hides.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                InterstitialStreamAd.this.onAdClicked2();
            }

            @Override
            public void onAdDismiss() {
                // onClosed is reported before hideAd runs.
                InterstitialStreamAd.this.onClosed();
                InterstitialStreamAd.this.hideAd();
            }

            @Override
            public void onAdShow(View view, int type) {
                InterstitialStreamAd.this.onAdShown();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                Log.e("InsertScreenStreamAD", "onRenderFail: " + message + " code:" + code);
                // A render failure reports a failed load first and then a render failure.
                InterstitialStreamAd.this.onLoadFailed();
                InterstitialStreamAd.this.onRenderFail2();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                YYSDKCenter.adLogD("InsertScreenStreamAD", "onRenderSuccess:" + width + "," + height);
                // Any older view is cleared so only the new ad view sits in the container.
                InterstitialStreamAd.this.container.removeAllViews();
                InterstitialStreamAd.this.container.addView(view);
                // round the rendered size to whole units
                // Half-up rounding for non-negative sizes. For example, 349.5 gives 350 and 349.2
                // gives 349.
                InterstitialStreamAd.this.adWidth = (int) (width + 0.5D);
                InterstitialStreamAd.this.adHeight = (int) (height + 0.5D);
                // The size is stored first, so relayout and onLoaded run with the new dimensions.
                InterstitialStreamAd.this.relayout();
                InterstitialStreamAd.this.onLoaded();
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

    /**
     * Runs on the UI thread through setup. It must finish before loadAdNow, which
     * uses both container and adNative.
     */
    private void createContainer() {
        FrameLayout layout = new FrameLayout(GameActivity.sGameActivity);
        layout.setBackgroundColor(Color.WHITE);
        layout.setVisibility(View.INVISIBLE);
        layout.setMinimumHeight(10);
        this.container = layout;
        GameActivity.sGameActivity.getFrameLayout().addView(layout);
        this.adNative = TTAdSdk.getAdManager().createAdNative(GameActivity.sGameActivity);
        this.onInit();
    }

    private void loadAdNow() {
        YYSDKCenter.adLogD("InsertScreenStreamAD", "Load:" + this.code);
        // Clearing the view and size first means nothing of an older ad remains during the new
        // request.
        this.container.removeAllViews();
        this.adWidth = 0;
        this.adHeight = 0;
        this.onLoadStart();
        this.onAdRequested();
        // Accepted express size is maxWidth by heightDp; the image size is 640 by 320.
        AdSlot slot = new AdSlot.Builder().setCodeId(this.code)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(this.maxWidth, this.heightDp)
                .setImageAcceptedSize(640, 320)
                .build();
        this.adNative.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                YYSDKCenter.adLogE("InsertScreenStreamAD", "onError: code:" + code + "msg:" + message);
                // The container stays as it was cleared at the start of loadAdNow.
                InterstitialStreamAd.this.onLoadFailed();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is used. A null or empty list falls through to the failure
                // path below.
                if (ads != null && ads.size() != 0) {
                    InterstitialStreamAd.this.expressAd = ads.get(0);
                    InterstitialStreamAd.this.bindListeners(InterstitialStreamAd.this.expressAd);
                    // Render is requested after binding so onRenderSuccess and onRenderFail reach
                    // this class.
                    InterstitialStreamAd.this.expressAd.render();
                    YYSDKCenter.adLogD("InsertScreenStreamAD", "onNativeExpressAdLoad suc");
                    return;
                }
                YYSDKCenter.adLogE("InsertScreenStreamAD", "onNativeExpressAdLoad: ad is empty");
                InterstitialStreamAd.this.onLoadFailed();
            }
        });
    }

    @Override
    protected void doLoad() {
        // onWaitAsyncLoad is reported on the caller's thread before the request is posted.
        this.onWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialStreamAd.this.loadAdNow();
            }
        });
    }

    @Override
    public String getAdType() {
        return "InsertScreenStreamAD";
    }

    /**
     * Package-private. It must be called before doLoad so that the posted createContainer runs
     * before loadAdNow.
     */
    void setup() {
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialStreamAd.this.createContainer();
            }
        });
    }
}
