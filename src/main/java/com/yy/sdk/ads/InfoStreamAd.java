/*
 * Loads one native express feed ad from the ad SDK and shows its rendered view inside a white
 * FrameLayout laid over the game. setup posts createContainer to the UI thread, which builds the
 * hidden container and the TTAdNative. doLoad then posts loadAdNow, so setup must be called first
 * for container and adNative to exist. A successful load destroys the previous ad, binds listeners
 * to the new one and asks it to render. Only onRenderSuccess places the view, stores its rounded
 * size and reports onLoaded; load errors, empty results and render failures all report
 * onLoadFailed, and choosing a dislike reason hides the ad.
 */
package com.yy.sdk.ads;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;

import java.util.List;

public class InfoStreamAd extends AdBase {

    /**
     * Null until createContainer has run; loadAdNow calls it without a check.
     */
    private TTAdNative adNative;
    /**
     * The ad currently held. Each successful load replaces it, destroying the old one first.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Wall-clock milliseconds of the latest successful load, set just before render is requested.
     */
    private long lastLoadTime = 0L;
    /**
     * Becomes true on the first download-progress callback of a download-type ad and is not reset
     * anywhere in this class.
     */
    private boolean downloadStarted = false;

    public InfoStreamAd(ICommonSDK sdk) {
        super(sdk);
        // The 320 becomes the accepted express-view width in loadAdNow; the height comes from
        // heightDp.
        this.maxWidth = 320;
    }

    /**
     * loadAdNow calls this before render(), so the render listener is in place when rendering
     * starts.
     */
    private void bindListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                InfoStreamAd.this.onAdClicked2();
            }

            @Override
            public void onAdShow(View view, int type) {
                InfoStreamAd.this.onAdShown();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                // A render failure reports a failed load first and then a render failure to the
                // base class.
                YYSDKCenter.adLogE("InfoStreamAD", "render fail:" + message + ",code=" + code);
                InfoStreamAd.this.onLoadFailed();
                InfoStreamAd.this.onRenderFail2();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                YYSDKCenter.adLogD("InfoStreamAD", "render suc:" + width + "," + height);
                // Any earlier view is removed so the container holds only the newly rendered ad
                // view.
                InfoStreamAd.this.container.removeAllViews();
                InfoStreamAd.this.container.addView(view);
                // round the rendered size to whole units
                // Adding 0.5 and truncating rounds half up for non-negative sizes. For example,
                // 319.6 becomes 320 and 319.4 becomes 319.
                InfoStreamAd.this.adWidth = (int) (width + 0.5D);
                InfoStreamAd.this.adHeight = (int) (height + 0.5D);
                // The size is stored before relayout and onLoaded, so both run with the new
                // adWidth and adHeight already set.
                InfoStreamAd.this.relayout();
                InfoStreamAd.this.onLoaded();
            }
        });
        // Dislike handling is bound for every ad, before the download-type check that may return
        // early.
        this.bindDislike(ad, false);
        // only app-download ads get a download listener
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                if (!InfoStreamAd.this.downloadStarted) {
                    InfoStreamAd.this.downloadStarted = true;
                }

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
     * Registers the dislike dialog against the game activity. Selecting any reason hides the ad,
     * while cancelling or refusing does nothing.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean unused) {
        ad.setDislikeCallback(GameActivity.sGameActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {
            }

            @Override
            public void onSelected(int position, String value) {
                InfoStreamAd.this.hideAd();
            }
        });
    }

    private void createContainer() {
        FrameLayout layout = new FrameLayout(GameActivity.sGameActivity);
        layout.setBackgroundColor(Color.WHITE);
        // The container stays hidden until shown.
        layout.setVisibility(View.INVISIBLE);
        // A 10 px minimum height stops the container from collapsing to zero while it has no
        // child.
        layout.setMinimumHeight(10);
        this.container = layout;
        // The container is added to the game's frame layout once; later loads only swap its child
        // view.
        GameActivity.sGameActivity.getFrameLayout().addView(layout);
        this.adNative = TTAdSdk.getAdManager().createAdNative(GameActivity.sGameActivity);
        // onInit is reported only after both the container and adNative exist.
        this.onInit();
    }

    private void loadAdNow() {
        YYSDKCenter.adLogD("InfoStreamAD", "Load:" + this.code);
        // The previous view and size are cleared before the request, so nothing from an older ad
        // remains while this one loads.
        this.container.removeAllViews();
        this.adWidth = 0;
        this.adHeight = 0;
        this.onLoadStart();
        this.onAdRequested();
        // setAdCount(1) matches the handler below, which only ever uses the first returned ad.
        AdSlot slot = new AdSlot.Builder().setCodeId(this.code).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(this.maxWidth, this.heightDp).build();
        this.adNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                YYSDKCenter.adLogD("InfoStreamAD", "load error : " + code + ", " + message);
                // The container is cleared on error as well, so a failed load leaves it empty.
                InfoStreamAd.this.container.removeAllViews();
                InfoStreamAd.this.onLoadFailed();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as a failed load.
                if (ads != null && ads.size() != 0) {
                    // The previous ad is destroyed before the new one takes its place.
                    if (InfoStreamAd.this.expressAd != null) {
                        InfoStreamAd.this.expressAd.destroy();
                    }
                    InfoStreamAd.this.expressAd = ads.get(0);
                    InfoStreamAd.this.bindListeners(InfoStreamAd.this.expressAd);
                    InfoStreamAd.this.lastLoadTime = System.currentTimeMillis();
                    InfoStreamAd.this.expressAd.render();
                    YYSDKCenter.adLogD("InfoStreamAD", "Load suc,render");
                } else {
                    InfoStreamAd.this.onLoadFailed();
                }
            }
        });
    }

    @Override
    protected void doLoad() {
        // onWaitAsyncLoad is reported on the caller's thread before the real request is posted to
        // the UI thread.
        this.onWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InfoStreamAd.this.loadAdNow();
            }
        });
    }

    @Override
    public String getAdType() {
        return "InfoStreamAD";
    }

    /**
     * Posting keeps view creation on the UI thread. Calling this before doLoad makes
     * createContainer run ahead of loadAdNow.
     */
    public void setup() {
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InfoStreamAd.this.createContainer();
            }
        });
    }
}
