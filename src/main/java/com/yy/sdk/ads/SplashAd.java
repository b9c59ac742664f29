/*
 * Shows a full-screen launch ad over the game while its GL view is hidden, retries failed loads up
 * to a limit, and ends the splash through GameActivity.onSplashEnd. setup runs on the calling
 * thread: it hides the GL view, adds an invisible full-size container, creates the TTAdNative and
 * picks the retry limit. doLoad posts loadSplashAd to the UI thread. On success the splash view
 * goes into the container and showAd later makes it visible. An error or timeout either schedules
 * a retry or, at the limit, reports failure and ends the splash. A skip, a countdown end and a
 * final failure all end through hideAd, which removes the container and calls onSplashEnd once.
 * onPauseOrResume reports leaving and returning during the splash.
 */
package com.yy.sdk.ads;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;

import java.util.Timer;
import java.util.TimerTask;

public class SplashAd extends AdBase {
    private TTAdNative adNative;
    private FrameLayout splashContainer;
    private boolean useExpressSize = false;
    /**
     * Set on the UI thread once the splash has ended. It keeps onSplashEnd to one call and stops
     * further leave reports.
     */
    private boolean splashEnded = false;
    /**
     * Each report flag lets its stats event fire at most once for this object.
     */
    private boolean outReported = false;
    private boolean backReported = false;
    /**
     * Set when any non-null ad arrives; pause and resume are ignored until then.
     */
    private boolean adLoaded = false;
    /**
     * Counts failed and timed-out loads across retries. It is never reset, so the limit covers the
     * whole lifetime of this object.
     */
    private int retryCount = 0;
    /**
     * This default is replaced in setup with 1 or 2.
     */
    private int maxRetry = 3;

    public SplashAd(ICommonSDK sdk) {
        super(sdk);
    }

    private void createContainer() {
        // The container covers the whole content area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout layout = new FrameLayout(GameActivity.sGameActivity);
        // Blue and invisible until showAd makes it visible.
        layout.setBackgroundColor(Color.BLUE);
        layout.setVisibility(View.INVISIBLE);
        this.splashContainer = layout;
        // Added with addContentView on top of the existing content, not into the game's frame
        // layout.
        GameActivity.sGameActivity.addContentView(layout, params);
        this.adNative = TTAdSdk.getAdManager().createAdNative(GameActivity.sGameActivity);
        this.onInit();
    }

    private void loadSplashAd() {
        this.onLoadStart();
        this.onAdRequested();
        AdSlot.Builder builder;
        if (this.useExpressSize) {
            float width = DisplayUtils.getScreenWidthDp(GameActivity.sGameActivity);
            float height = DisplayUtils.getScreenHeightDp(GameActivity.sGameActivity);
            builder = new AdSlot.Builder().setCodeId(this.code).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setExpressViewAcceptedSize(width, height);
        } else {
            // Only the 1080 by 1920 image size is given in this branch; no express size is set.
            builder = new AdSlot.Builder().setCodeId(this.code).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920);
        }

        AdSlot slot = builder.build();
        YYSDKCenter.adLogD("OpenScreenAD", "loadSplashAd start");
        // The final argument gives the SDK a 10000 ms load timeout. A timeout goes through
        // onTimeout, which follows the same retry path as onError.
        this.adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                YYSDKCenter.adLogE("OpenScreenAD", "开屏广告加载失败:" + message);
                // Example with maxRetry 2: the first error makes retryCount 1, sends
                // OpenScreenADLoadFailed1 and retries after 2000 ms. A second error makes it 2,
                // which reaches the limit, so onLoadFailed is reported and hideAd ends the splash.
                // With maxRetry 1 the first error ends it.
                ++SplashAd.this.retryCount;
                YYSDKCenter.onStsEvent("OpenScreenADLoadFailed" + SplashAd.this.retryCount, message);
                if (SplashAd.this.retryCount >= SplashAd.this.maxRetry) {
                    SplashAd.this.onLoadFailed();
                    SplashAd.this.hideAd();
                } else {
                    SplashAd.this.retryLoad();
                }

            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                YYSDKCenter.adLogD("OpenScreenAD", "开屏广告请求成功");
                // A null ad returns early: nothing is reported and no retry is scheduled.
                if (ad == null) {
                    return;
                }

                // Marks that an ad arrived. This enables the leave and return reports in
                // onPauseOrResume even if the view cannot be placed.
                adLoaded = true;
                View splashView = ad.getSplashView();
                // splashContainer is null once hideAd has removed it, so a late ad just ends the
                // splash.
                if (splashView != null && splashContainer != null) {
                    splashContainer.removeAllViews();
                    splashContainer.addView(splashView);
                    onLoaded();
                } else {
                    SplashAd.this.hideAd();
                }

                // Listeners are attached after the view is placed; a skip and a countdown end both
                // go through hideAd.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("OpenScreenAD", "onAdClicked");
                        SplashAd.this.onAdClicked2();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("OpenScreenAD", "onAdShow");
                        SplashAd.this.onAdShown();
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("OpenScreenAD", "onAdSkip");
                        SplashAd.this.hideAd();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("OpenScreenAD", "onAdTimeOver");
                        SplashAd.this.hideAd();
                    }
                });
                // only app-download ads get a download listener
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean started = false;

                        @Override
                        public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                            if (!this.started) {
                                this.started = true;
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
            }

            @Override
            public void onTimeout() {
                YYSDKCenter.adLogE("OpenScreenAD", "开屏广告加载超时");
                // A timeout counts as a failure just like onError, with the event detail set to
                // time out.
                ++SplashAd.this.retryCount;
                YYSDKCenter.onStsEvent("OpenScreenADLoadFailed" + SplashAd.this.retryCount, "time out");
                if (SplashAd.this.retryCount >= SplashAd.this.maxRetry) {
                    SplashAd.this.onLoadFailed();
                    SplashAd.this.hideAd();
                } else {
                    SplashAd.this.retryLoad();
                }

            }
        }, 10000);
        // Logged right after the request is issued; the result arrives later through the listener.
        YYSDKCenter.adLogD("OpenScreenAD", "loadSplashAd end");
    }

    /**
     * Expects splashContainer to still have a parent. Nulling it makes later hideAd and showAd
     * calls do nothing.
     */
    private void removeContainer() {
        if (this.splashContainer != null) {
            ((ViewGroup) this.splashContainer.getParent()).removeView(this.splashContainer);
            this.splashContainer = null;
        }

    }

    private void retryLoad() {
        int delay;
        // The first retry waits 2000 ms; later retries wait 1000 ms. A new Timer is created for
        // each retry and ends once its task has run.
        if (this.retryCount > 1) {
            delay = 1000;
        } else {
            delay = 2000;
        }

        YYSDKCenter.adLogD("OpenScreenAD", delay + "ms后重试");
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // doLoad posts loadSplashAd again, so the reload starts on a later pass of
                        // the UI thread.
                        SplashAd.this.doLoad();
                    }
                });
            }
        }, delay);
    }

    @Override
    public void onPauseOrResume(boolean paused) {
        // Example: a pause during the splash sends OpenScreenGoOut once, and the next resume sends
        // OpenScreenGoBack once. Later pauses and resumes send nothing because both flags stay
        // set. A resume with no earlier out report does nothing.
        if (this.adLoaded) {
            if (!this.splashEnded && paused) {
                if (!this.outReported) {
                    this.outReported = true;
                    YYSDKCenter.onStsEvent("OpenScreenGoOut", null);
                }

            } else {
                if (this.outReported && !paused && !this.backReported) {
                    this.backReported = true;
                    YYSDKCenter.onStsEvent("OpenScreenGoBack", null);
                }

            }
        }
    }

    @Override
    protected void doLoad() {
        // No onWaitAsyncLoad is reported before posting here, and retryLoad reuses this method for
        // each retry.
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashAd.this.loadSplashAd();
            }
        });
    }

    @Override
    public String getAdType() {
        return "OpenScreenAD";
    }

    @Override
    protected void hideAd() {
        // Does nothing once splashContainer is null. The splashEnded check inside keeps onSplashEnd
        // to a single call even when error, skip and timeout all reach here.
        if (this.splashContainer != null) {
            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The container is removed before onSplashEnd is called.
                    SplashAd.this.removeContainer();
                    if (!splashEnded) {
                        GameActivity.sGameActivity.onSplashEnd();
                    }

                    splashEnded = true;
                }
            });
        }
    }

    /**
     * Runs on the calling thread, so the GL view is hidden and the container added at once, before
     * any load is posted.
     */
    public void setup() {
        GameActivity.sGameActivity.hideGLView();
        Log.d("OpenScreenAD", "create");
        this.createContainer();
        // Example: with a network state above 0, a first run gets maxRetry 1, so one failure ends
        // the splash, and a later run gets 2, allowing one retry. Any other state gets 1.
        if (GameActivity.sGameActivity.GetNetworkState() > 0) {
            if (YYSDKCenter.isFirstRun()) {
                this.maxRetry = 1;
            } else {
                this.maxRetry = 2;
            }
        } else {
            this.maxRetry = 1;
            YYSDKCenter.adLogE("OpenScreenAD", "当前无网");
        }

    }

    @Override
    protected void showAd() {
        // onShown is reported on the caller's thread. splashContainer is checked again on the UI
        // thread because hideAd may null it before the post runs.
        if (this.splashContainer != null) {
            this.onShown();
            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (splashContainer != null) {
                        splashContainer.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }
}
