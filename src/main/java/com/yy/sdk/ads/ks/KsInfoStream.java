/*
 * Feed ad from the imported feed SDK, shown in a frame layout added to the game activity. setup
 * posts container creation to the UI thread, and onInit runs once the container is attached.
 * doLoad posts loadFeedAd, which clears the container and size fields and requests one ad for the
 * scene id parsed from code. On success it inserts the first ad's view, then calls relayout and
 * onLoaded. A dislike tap goes to hideAd.
 */
package com.yy.sdk.ads.ks;

import android.view.View;
import android.widget.FrameLayout;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFeedAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;
import com.yy.sdk.ads.DisplayUtils;

import java.util.List;

/**
 * Feed ad shown inside a white container added to the game's frame layout. The container must
 * exist before loadFeedAd runs, because that method clears it.
 */
public class KsInfoStream extends AdBase {
    /**
     * Set to null at the start of each load, then holds the returned list. Only its first entry is
     * displayed.
     */
    private List<KsFeedAd> feedAds;

    KsInfoStream(ICommonSDK owner)
    {
        super(owner);
    }

    @Override
    public String getAdType() {
        return "InfoStreamAD";
    }

    public void setup()
    {
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createContainer();
            }
        });
    }

    private void createContainer()
    {
        FrameLayout layout = new FrameLayout(GameActivity.sGameActivity);
        // Opaque white and invisible when created, with a minimum height of 10 px.
        layout.setBackgroundColor(0xFFFFFFFF);
        layout.setVisibility(View.INVISIBLE);
        layout.setMinimumHeight(10);

        this.container = layout;

        // Example: at density 3.0, 16 dp becomes 48 px, so the left and right padding is 48 px and
        // the top and bottom padding is 24 px.
        int padding = DisplayUtils.dp2px(GameActivity.sGameActivity, 16);
        container.setPadding(padding, padding/2, padding, padding/2);
        GameActivity.sGameActivity.getFrameLayout().addView(layout);
        // onInit runs on the UI thread, and only after the container has been added to the layout.
        onInit();
    }

    private void loadFeedAd() {
        feedAds = null;

        YYSDKCenter.adLogD("KSInfoStream", "StartLoad:" + code);

        container.removeAllViews();
        adWidth = 0;
        adHeight = 0;

        onLoadStart();
        onAdRequested();

        // code must parse as a decimal long. Otherwise parseLong throws here, after onLoadStart
        // and onAdRequested have already run.
        long ksSceneId = Long.parseLong(code);
        AdScene adScene = new AdScene(ksSceneId);
        adScene.adNum = 1;
        KsAdSDK.getAdManager().loadFeedAd(adScene, new IAdRequestManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                YYSDKCenter.adLogE("KSInfoStream", "广告数据请求失败:" + msg + ",code=" + code);
                onLoadFailed();
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                YYSDKCenter.adLogD("KSInfoStream", "LoadFinish:" + code);
                if (adList != null && !adList.isEmpty()) //广告数据存在
                {
                    feedAds = adList;
                    KsFeedAd ad = feedAds.get(0);
                    ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener()
                    {
                        @Override
                        public void onAdClicked()
                        {
                            onAdClicked2();
                        }

                        @Override
                        public void onAdShow()
                        {
                            onAdShown();
                        }

                        @Override
                        public void onDislikeClicked()
                        {
                            hideAd();
                        }
                    });

                    // Cleared again so that the container holds only this ad's view.
                    container.removeAllViews();
                    View adView = ad.getFeedView(GameActivity.sGameActivity);
                    container.addView(adView);

                    adHeight = 0;
                    relayout();
                    onLoaded();
                }
                else
                {
                    // A null or empty list is treated as a load failure.
                    onLoadFailed();
                    YYSDKCenter.adLogE("KSInfoStream", "广告数据请求失败,列表为空");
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
                loadFeedAd();
            }
        });
    }
}
