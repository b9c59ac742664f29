/*
 * Shows TTAdSdk express banners inside an overlay FrameLayout. setup builds the invisible
 * container on the UI thread, creates the TTAdNative, caps maxWidth to the screen and calls
 * onInit. doLoad marks the slot WaitAsyncLoad and posts loadBannerAd, which requests ads, keeps
 * the first, binds its listeners and renders it. On a successful render the view goes into the
 * container, its size is recorded and laid out, and onLoaded shows it if script asked.
 */
package com.yy.sdk.ads;

import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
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

public class BannerAd extends AdBase {
    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;

    BannerAd(ICommonSDK sdk) {
        super(sdk);
        // 640 dp is the default request width. createContainer lowers it to the screen width.
        this.maxWidth = 640;
    }

    @Override
    protected void doLoad() {
        // Setting WaitAsyncLoad before posting keeps a second preload or show in this window from
        // queueing another load.
        this.onWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAd.this.loadBannerAd();
            }
        });
    }

    @Override
    public String getAdType() {
        return "BannerAD";
    }

    /**
     * With no rect the banner sits at the bottom of the game view, or of the display when that
     * view is missing. In landscape it is centred at its own width, and in portrait it spans the
     * full width. Example: a 1920x1080 view, a 600x90 dp ad and density 1.5 give 900x135 px, with
     * x = 510 and y = 945.
     */
    @Override
    protected void layoutDefault() {
        WindowManager wm = GameActivity.sGameActivity.getWindowManager();
        Point p = new Point();
        View sv = GameActivity.sGameActivity.getGLSurfaceView();
        if (sv != null) {
            p.x = sv.getWidth();
            p.y = sv.getHeight();
        } else {
            wm.getDefaultDisplay().getSize(p);
        }

        int adAdjustedHeight = DisplayUtils.dp2px(GameActivity.sGameActivity, this.adHeight);
        int x, y;
        y = p.y - adAdjustedHeight;
        int adAdjustedWidth;
        if (p.x > p.y) {
            adAdjustedWidth = DisplayUtils.dp2px(GameActivity.sGameActivity, this.adWidth);
            x = (p.x - adAdjustedWidth) / 2;
        } else {
            adAdjustedWidth = p.x;
            x = 0;
        }
        this.applyLayout(x, y, adAdjustedWidth, adAdjustedHeight);
    }

    public void setup() {
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAd.this.createContainer();
            }
        });

    }

    /**
     * Click and impression callbacks feed the once-per-load counters. A render failure counts as a
     * load failure while the state is still Loading. The download listener is attached only for
     * ads whose interaction type is download.
     */
    private void bindListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                BannerAd.this.onAdClicked2();
            }

            @Override
            public void onAdShow(View view, int type) {
                BannerAd.this.onAdShown();
                YYSDKCenter.adLogD("BannerAD", "onADShow:" + type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                BannerAd.this.onLoadFailed();
                BannerAd.this.onRenderFail2();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                YYSDKCenter.adLogD("BannerAD", "render suc,width:" + width + ",height:" + height);
                // The rendered view replaces any old child. Its size is stored as dp, and relayout
                // runs before onLoaded so the ad is positioned before it becomes visible.
                BannerAd.this.container.removeAllViews();
                BannerAd.this.container.addView(view);
                BannerAd.this.adWidth = (int) width;
                BannerAd.this.adHeight = (int) height;
                BannerAd.this.relayout();
                BannerAd.this.onLoaded();
            }
        });
        this.setupDislike(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    /**
     * BannerAd always passes false, which registers the dislike callback. Picking a dislike reason
     * clears the show request, reports adClosed and hides the banner.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean isCustomCancel) {
        if (isCustomCancel) {
            List<FilterWord> words = ad.getFilterWords();
            if (words != null && words.isEmpty()) {

            }
            return;
        }

        ad.setDislikeCallback(GameActivity.sGameActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String s) {
                BannerAd.this.onClosed();
                BannerAd.this.hideAd();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {
            }
        });
    }

    /**
     * The container starts invisible and only showAd makes it visible. Example of the width cap: a
     * 1080 px wide screen at density 3 is 360 dp, so the default 640 drops to 360.
     */
    private void createContainer() {
        FrameLayout frameLayout = new FrameLayout(GameActivity.sGameActivity);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.setVisibility(View.INVISIBLE);
        frameLayout.setMinimumHeight(10);
        this.container = frameLayout;
        GameActivity.sGameActivity.getFrameLayout().addView(frameLayout);
        this.adNative = TTAdSdk.getAdManager().createAdNative(GameActivity.sGameActivity);
        DisplayMetrics dm = DisplayUtils.getRealDisplayMetrics(GameActivity.sGameActivity);
        int dp = DisplayUtils.px2dp(GameActivity.sGameActivity, dm.widthPixels);
        if (this.maxWidth > dp) {
            this.maxWidth = dp;
        }

        this.onInit();
    }

    /**
     * The request size is maxWidth by heightDp dp; heightDp 0 leaves the height to the ad. The old
     * view is removed and sizes zeroed so a stale banner isn't laid out.
     */
    private void loadBannerAd() {
        YYSDKCenter.adLogD("BannerAD", "loadBannerAd:" + this.code);
        // onLoadStart moves the state to Loading and resets the counters, and ADRequest is
        // reported on every attempt.
        this.onLoadStart();
        this.onAdRequested();

        //清除掉原来的
        this.container.removeAllViews();
        this.adWidth = 0;
        this.adHeight = 0;
        // Up to 3 ads are requested, but only the first is used.
        AdSlot adslot = new AdSlot.Builder().setCodeId(this.code)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(this.maxWidth, this.heightDp)
                .setImageAcceptedSize(640, 320)
                .build();
        this.adNative.loadBannerExpressAd(adslot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                YYSDKCenter.adLogE("BannerAD", "load error:" + message + ",code is " + code);
                // The container is cleared here too, so a failed load leaves no old banner behind.
                BannerAd.this.container.removeAllViews();
                BannerAd.this.onLoadFailed();

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result counts as a failed load.
                if (ads == null || ads.size() == 0) {
                    BannerAd.this.onLoadFailed();
                    return;
                }
                YYSDKCenter.adLogD("BannerAD", "load suc");
                // The previous ad is destroyed before it is replaced, so only one express ad is
                // alive at a time.
                if (BannerAd.this.expressAd != null) {
                    BannerAd.this.expressAd.destroy();
                }
                BannerAd.this.expressAd = ads.get(0);
                //设置广告轮播时间
                BannerAd.this.expressAd.setSlideIntervalTime(30 * 1000);
                BannerAd.this.bindListeners(BannerAd.this.expressAd);
                BannerAd.this.expressAd.render();
            }
        });
    }
}
