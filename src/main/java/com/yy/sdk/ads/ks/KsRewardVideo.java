/*
 * Rewarded-video ad from the imported feed SDK, using the AdBase lifecycle calls. setup calls
 * onInit at once. doLoad posts loadRewardAd to the UI thread, which clears rewardVideoAd, requests
 * an ad for the scene id in code and keeps the first ad of a non-empty result. showAd posts an
 * orientation check and plays the stored ad with a landscape or default config, attaching an
 * interaction listener just before each play. End-of-video and reward callbacks become
 * videoComplete and rewardVerify events.
 */
package com.yy.sdk.ads.ks;

import android.content.pm.ActivityInfo;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.kwad.sdk.video.VideoPlayConfig;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KsRewardVideo extends AdBase {
    /**
     * Cleared at each load start and set only from the first ad of a non-empty result. It stays
     * null while loading and after any failed load.
     */
    private KsRewardVideoAd rewardVideoAd;

    KsRewardVideo(ICommonSDK owner)
    {
        super(owner);
    }

    @Override
    public String getAdType() {
        return "RewardsVideoAD";
    }

    public void setup()
    {
        onInit();
    }

    public void showDefaultAd()
    {
        // A null config is passed straight to the SDK show call.
        showAd(null);
    }

    public void showLandscapeAd()
    {
        showAd(new VideoPlayConfig.Builder().showLandscape(true).build());
    }

    private void showAd(VideoPlayConfig config)
    {
        // Returns without a stored ad. If isAdEnable is false, nothing is shown and no base-class
        // call is made.
        if(rewardVideoAd == null)
            return;
        if(rewardVideoAd.isAdEnable()) {
            // A fresh listener is attached at every show, replacing the one set at any earlier
            // show.
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    onAdClicked2();
                }

                @Override
                public void onPageDismiss() {
                    onShown();
                    onClosed();
                }

                // Play errors and play start are ignored, with no base-class call.
                @Override
                public void onVideoPlayError(int errCode, int extraCode) {
                }

                @Override
                public void onVideoPlayEnd() {
                    onShown();
                    reportVideoComplete();
                }

                @Override
                public void onVideoPlayStart() {
                }

                @Override
                public void onRewardVerify() {
                    // The callback carries no details, so fixed values are passed: true, 1 and
                    // coin.
                    reportRewardVerify(true, 1, "coin");
                }
            });

            // onShown and onAdShown run right after the show call returns, not from a display
            // callback.
            rewardVideoAd.showRewardVideoAd(GameActivity.sGameActivity, config);
            onShown();
            onAdShown();
        }
    }

    protected void reportVideoComplete() {

        reportEvent("videoComplete", null);
    }

    /**
     * Sends a rewardVerify event whose params hold one boolean field. If put throws a
     * JSONException, it is printed and no event is sent.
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

    public void loadRewardAd(String sceneId)
    {
        YYSDKCenter.adLogD("KSRewardsVideoAD", "loadRewardsAd："+sceneId);
        onLoadStart();
        onAdRequested();

        rewardVideoAd = null;

        // parseLong throws on a non-numeric scene id, after onLoadStart and onAdRequested have
        // already run.
        AdScene adScene = new AdScene(Long.parseLong(sceneId));
        KsAdSDK.getAdManager().loadRewardVideoAd(adScene, new IAdRequestManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                YYSDKCenter.onStsEvent("KSRewardsVideoLoadErr", msg);

                YYSDKCenter.adLogE("KSRewardsVideoAD", "LoadError:"+msg+",code="+code);
                GameActivity.sGameActivity.myToast("视频加载失败");
                onLoadFailed();
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                // A null or empty list shows a toast and counts as a load failure.
                if (adList != null && adList.size() > 0) {
                    rewardVideoAd = adList.get(0);
                    onLoaded();
                    //load ok
                } else {
                    GameActivity.sGameActivity.myToast("暂无广告");
                    onLoadFailed();
                    //error
                }
            }
        });
    }

    @Override
    protected void doLoad() {
        onWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRewardAd(code);
            }
        });
    }

    @Override
    protected void showAd() {
        // On a successful show, onShown runs twice: once here before the post and again in
        // showAd(config) after the play call.
        if(rewardVideoAd != null) {

            onShown();

            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int result = GameActivity.sGameActivity.getRequestedOrientation();
                    // Only the exact SCREEN_ORIENTATION_LANDSCAPE constant selects the landscape
                    // config; any other value uses the default.
                    if(result == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    {
                        showLandscapeAd();
                    }
                    else
                    {
                        showDefaultAd();
                    }
                }
            });
        }
    }
}
