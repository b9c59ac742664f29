/*
 * Plain stand-in for the Kuaishou ad SDK (com.kwad.sdk), which can't be had here: only the
 * members that the project calls. See adstub.Placeholder.
 */
package com.kwad.sdk.export.i;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

public interface IAdRequestManager {
    interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    void loadFeedAd(AdScene scene, FeedAdListener listener);

    void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener);
}
