/*
 * Rewarded-video ad built on the imported open ad SDK and driven by the AdBase lifecycle calls.
 * setup creates the native loader, and setAddData parses a JSON string for the user id and
 * optional extra data, calling onInit when not yet initialized. doLoad posts loadAd to the UI
 * thread with an orientation derived from the game activity. A delivered ad is stored in
 * rewardVideoAd with interaction and download listeners attached, and showAd later plays it on the
 * UI thread. Playback callbacks become base-class calls plus reported videoComplete and
 * rewardVerify events.
 */
package com.yy.sdk.ads;

import android.content.pm.ActivityInfo;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;

import org.json.JSONException;
import org.json.JSONObject;

public class TTRewardVideo extends AdBase {

    /**
     * Set true by the first active-download callback and reset only by onIdle. The constructor
     * starts it at false.
     */
    private boolean isDownloading;
    private final String tag = "RewardsVideoAD";
    private TTAdNative adNative;

    /**
     * Holds the most recently delivered ad. It is null until the first successful load, and showAd
     * does nothing while it is null. Starting a new load does not clear it.
     */
    private TTRewardVideoAd rewardVideoAd;

    /**
     * Built from the integer userid field in setAddData. It is null if setAddData has not run, and
     * in that case the slot is built with a null user id.
     */
    private String userId;
    private String extraData;

    public TTRewardVideo(ICommonSDK owner) {
        super(owner);
        isDownloading = false;
    }

    /**
     * Must run on the UI thread, and doLoad posts it there. adNative must already be created by
     * setup, or this call throws a NullPointerException.
     */
    private void loadAd(String codeId, int orientation) {
        YYSDKCenter.adLogD("RewardsVideoAD", "loadRewardsAd：" + codeId);

        // Both calls run synchronously before the asynchronous request is issued, so they always
        // come before any listener callback.
        onLoadStart();
        onAdRequested();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(userId)//用户id
                .setMediaExtra(extraData)//附加参数
                .setOrientation(orientation)//期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                YYSDKCenter.onStsEvent("TTRewardsVideoLoadErr", msg);
                YYSDKCenter.adLogE("RewardsVideoAD", "LoadError:" + msg + ",code=" + code);
                String toast = "";
                // Code 20001 gets a fixed message without the number. Any other code is appended
                // to a generic failure text, so code 40006 shows that text followed by 40006.
                if (20001 == code) {
                    toast = "暂时没有视频可看";
                }
                else
                {
                    toast = "视频加载失败" + code;
                }
                GameActivity.sGameActivity.myToast(toast);
                onLoadFailed();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                YYSDKCenter.adLogE("RewardsVideoAD", "onRewardVideoAdLoad");
                // The ad is stored before its listeners are set, and listeners are attached to
                // each newly delivered ad object.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        onShown();
                        onAdShown();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        onAdClicked2();
                    }

                    @Override
                    public void onAdClose() {
                        // onShown is also called from the show, complete and skip callbacks and
                        // from showAd, so it can run several times per playback.
                        onShown();
                        onClosed();
                    }

                    @Override
                    public void onVideoComplete() {

                        onShown();
                        reportVideoComplete();
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error goes through onLoadFailed, the same call used when
                        // loading fails.
                        onLoadFailed();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        reportRewardVerify(rewardVerify, rewardAmount, rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        onShown();
                    }
                });
                // This listener only logs progress and updates isDownloading. It makes no
                // lifecycle calls.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        isDownloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!isDownloading) {
                            isDownloading = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });

                // onLoaded runs only after both listeners are attached to the new ad.
                onLoaded();
            }

            @Override
            public void onRewardVideoCached() {
                YYSDKCenter.adLogD("RewardsVideoAD", "onRewardVideoCached");
            }
        });

    }

    /**
     * Sends a rewardVerify event whose params hold one boolean field, rewardVerify. If put throws
     * a JSONException, it is printed and no event is sent.
     */
    protected void reportRewardVerify(boolean verify, int amount, String name)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("rewardVerify", verify);

            reportEvent("rewardVerify", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAddData(String exData) {
        Log.i("RewardsVideoAD", "setADData:" + exData);
        try {
            JSONObject object = new JSONObject(exData);
            // getInt throws if userid is missing or not numeric, and the catch then also skips the
            // exData read. Example: {"userid":42,"exData":"abc"} sets userId to "42" and extraData
            // to "abc", and calls onInit if not yet initialized.
            this.userId = "" + object.getInt("userid");
            if (userId.length() > 0) {
                if (!isInited())
                    onInit();
            }

            if (object.has("exData")) {
                this.extraData = object.getString("exData");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doLoad() {
        // onWaitAsyncLoad runs on the calling thread; loadAd runs later on the UI thread. Only
        // SCREEN_ORIENTATION_LANDSCAPE maps to HORIZONTAL, and every other requested orientation,
        // including unspecified, gets VERTICAL.
        onWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int result = GameActivity.sGameActivity.getRequestedOrientation();
                int orientation = (result == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL;
                loadAd(code, orientation);
            }
        });
    }

    @Override
    protected void showAd() {
        // onShown is called on the calling thread before the ad appears. The posted runnable
        // checks rewardVideoAd again because the field is read later on the UI thread.
        if (rewardVideoAd != null) {

            onShown();

            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rewardVideoAd != null)
                        rewardVideoAd.showRewardVideoAd(GameActivity.sGameActivity);
                }
            });
        }
    }

    @Override
    protected void hideAd() {
    }

    @Override
    public String getAdType() {
        return "RewardsVideoAD";
    }

    /**
     * Creates a new loader bound to the game activity on each call, replacing any earlier one.
     */
    public void setup() {

        this.adNative = TTAdSdk.getAdManager().createAdNative(GameActivity.sGameActivity);
    }

    /**
     * Sends a videoComplete event with null params.
     */
    protected void reportVideoComplete() {
        reportEvent("videoComplete", null);
    }


}
