/*
 * Provides the concrete ad center for the TTAdSdk library. Construction registers the center with
 * YYSDKCenter, and ensureInstance keeps one instance. onApplicationCreated initializes the SDK
 * once, in the UI process only. onGameActivityCreate requests permissions, resolves the
 * open-screen code and shows that ad once, 3 seconds later on a first run. findOrCreateAd keeps
 * one slot per supported type, calling setup on each new slot before caching it.
 */
package com.yy.sdk.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yy.ConfigReader;
import com.yy.GameActivity;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;
import com.yy.sdk.ad.AdCenterBase;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class ByteDanceAdCenter extends AdCenterBase {
    private static ByteDanceAdCenter instance;
    private boolean sdkInitialized = false;

    private boolean openScreenShown = false;
    private String openScreenCode;

    /**
     * Builds year-month-day from the local calendar, with a 1-based month and no zero padding. The
     * result is appended to a key so a code stored for the current day takes precedence.
     */
    private String getTodayDate() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
    }

    private void showOpenScreenOnce() {
        if (!this.openScreenShown) {
            // The flag is set before the code check, so a later call does nothing even when this
            // one showed no ad.
            this.openScreenShown = true;
            if (this.openScreenCode.length() > 0) {
                AdBase adBase = findOrCreateAd("OpenScreenAD");
                // setCode starts a load if the slot is already inited. setJsShow(true) then
                // records the request, so onLoaded displays the ad when it arrives.
                adBase.setCode(this.openScreenCode);
                adBase.setJsShow(true);
            }
        }
    }

    /**
     * Looks up the code in order: the key "<sdkName>.OpenScreenAD.Code.<today>", then the same key
     * without the date, then the static config value OpenScreenADCode, and finally the built-in
     * default. The source that matched is logged.
     */
    private String getOpenScreenCode() {
        String defCode = null;
        String keyName = getSDKName() + ".OpenScreenAD.Code";
        String source = "";
        GameActivity gameActivity = GameActivity.sGameActivity;
        defCode = (String) YYSDKCenter.getKey(keyName + "." + this.getTodayDate(), null);
        if (defCode != null) {
            source = "xml-new";

        } else {
            defCode = (String) YYSDKCenter.getKey(keyName, null);
            if (defCode != null) {
                source = "xml-def";
            } else {
                defCode = (String) ConfigReader.getConfigValue(gameActivity, getSDKName(), "OpenScreenADCode");
                if (defCode != null) {
                    source = "StaticConfig";
                }
            }
        }

        if (defCode == null) {
            defCode = "YOUR_OPEN_SCREEN_CODE_ID";
            source = "Def";
        }

        YYSDKCenter.logD("ByteDanceAD", "OpenScreenAD code:" + defCode + ",source is " + source);
        return defCode;
    }

    @Override
    public void fillSupportedTypes(JSONArray jsonArray) {
        // These names must match the ones findOrCreateAd accepts and the ones script sends as
        // adType.
        jsonArray.put("BannerAD");
        jsonArray.put("InfoStreamAD");
        jsonArray.put("InsertScreenAD");
        jsonArray.put("OpenScreenAD");
        jsonArray.put("RewardsVideoAD");
        jsonArray.put("InsertScreenStreamAD");
    }

    ByteDanceAdCenter() {
        // Registering in the constructor is what lets YYSDKCenter route calls and lifecycle events
        // here.
        YYSDKCenter.onAddCommonSDK(this);
    }

    public static void ensureInstance() {
        if (instance == null) {
            instance = new ByteDanceAdCenter();
        }
    }

    @Override
    public void onApplicationCreated(Context context,boolean isUIProcess) {
        // Non-UI processes and repeat calls return early, so TTAdSdk.init runs at most once per
        // instance.
        if(!isUIProcess){
            return;
        }

        if(this.sdkInitialized){
            return;
        }

        String appId = "YOUR_APP_ID";
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName("爱上爱消除")
                        .titleBarTheme(1) //落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                        .debug(false)
                        //允许直接下载的网络状态集合
                        .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI,
                                TTAdConstant.NETWORK_STATE_3G)
                        //是否支持多进程
                        .supportMultiProcess(false)
                        .needClearTaskReset()
                        .build());

        YYSDKCenter.adLogD("ByteDanceAD", "穿山甲SDK版本：" + TTAdSdk.getAdManager().getSDKVersion());
        this.sdkInitialized = true;
    }

    @Override
    public void onVersionCheckComplete() {

    }

    @Override
    public void onGameActivityCreate() {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(GameActivity.sGameActivity);
        // The code is resolved here rather than at construction.
        this.openScreenCode = this.getOpenScreenCode();
        if (this.openScreenCode != null && this.openScreenCode.length() > 0) {
            // Creating the slot now starts its setup before the show request arrives.
            this.findOrCreateAd("OpenScreenAD");
            if (YYSDKCenter.isFirstRun()) {
                final Timer timer = new Timer();
                // One-shot delay of 3000 ms. The timer thread cancels itself and hands the show to
                // the UI thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ByteDanceAdCenter.this.showOpenScreenOnce();
                            }
                        });
                    }
                }, 3000);
            } else {
                this.showOpenScreenOnce();
            }
        }
    }

    @Override
    public void onGameActivityPauseOrResume(boolean isPause) {
        for (int i = 0; i < this.ads.size(); i++) {
            this.ads.get(i).onPauseOrResume(isPause);
        }
    }

    @Override
    public String getSDKName() {
        return "ByteDance";
    }

    /**
     * A linear search returns the existing slot for the type. Otherwise a new slot is built by
     * name, set up and cached, and an unknown type yields null, which callFunction logs.
     */
    @Override
    public AdBase findOrCreateAd(String adType) {
        for (int i = 0; i < this.ads.size(); i++) {
            if (this.ads.get(i).matchesType(adType)) {
                return this.ads.get(i);
            }
        }

        if (adType.compareTo("InsertScreenAD") == 0) {
            InteractionAd ad = new InteractionAd(this);
            ad.setup();
            this.ads.add(ad);
            return ad;

        } else if (adType.compareTo("BannerAD") == 0) {
            BannerAd ad = new BannerAd(this);
            ad.setup();
            this.ads.add(ad);
            return ad;

        } else if (adType.compareTo("RewardsVideoAD") == 0) {
            TTRewardVideo ad = new TTRewardVideo(this);
            ad.setup();
            this.ads.add(ad);
            return ad;

        } else if (adType.compareTo("OpenScreenAD") == 0) {
            SplashAd ad = new SplashAd(this);
            ad.setup();
            this.ads.add(ad);
            return ad;
        } else if (adType.compareTo("InfoStreamAD") == 0) {
            InfoStreamAd ad = new InfoStreamAd(this);
            ad.setup();
            this.ads.add(ad);
            return ad;
        } else if (adType.compareTo("InsertScreenStreamAD") == 0) {
            InterstitialStreamAd ad = new InterstitialStreamAd(this);
            ad.setup();
            this.ads.add(ad);
            return ad;
        }

        return null;
    }
}
