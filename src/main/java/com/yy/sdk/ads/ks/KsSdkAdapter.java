/*
 * Ad-center adapter for the imported feed SDK that registers itself with the SDK center and
 * creates reward-video and feed ads by type name, caching them in the inherited ads list. It
 * initializes the SDK only when the application reports privacy consent.
 */
package com.yy.sdk.ads.ks;

import android.content.Context;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;
import com.yy.sdk.ad.AdCenterBase;

import org.json.JSONArray;

public class KsSdkAdapter extends AdCenterBase {

    /**
     * Set by the first register call; later calls keep that adapter.
     */
    private static KsSdkAdapter instance;

    private static String APP_ID = "YOUR_KS_APP_ID";

    private static String APP_NAME = "爱上爱消除";

    KsSdkAdapter()
    {
        // Constructing the adapter adds it to the SDK center, so register guards against a second
        // instance.
        YYSDKCenter.onAddCommonSDK(this);
    }

    static public void register()
    {
        if(instance == null)
            instance = new KsSdkAdapter();
    }

    @Override
    public AdBase findOrCreateAd(String name)
    {
        // An existing ad whose matchesType accepts the name is returned before any new ad is made.
        for(int i=0; i<ads.size(); i++)
            if(ads.get(i).matchesType(name))
                return ads.get(i);

        if(name.compareTo("RewardsVideoAD") == 0)
        {
            KsRewardVideo dmlAD = new KsRewardVideo(this);
            dmlAD.setup();
            ads.add(dmlAD);
            return dmlAD;
        }
        else if(name.compareTo("InfoStreamAD") == 0)
        {
            KsInfoStream dmlAD = new KsInfoStream(this);
            dmlAD.setup();
            ads.add(dmlAD);
            return dmlAD;
        }

        // Unknown names return null and add nothing to the list.
        return null;
    }

    @Override
    public void fillSupportedTypes(JSONArray types)
    {
        types.put("RewardsVideoAD");
        types.put("InfoStreamAD");
    }

    @Override
    public String getSDKName() {
        return "KS";
    }

    @Override
    public void onApplicationCreated(Context applicationContext, boolean privacyGranted)
    {

        // Without consent, KsAdSDK.init is skipped entirely.
        if (privacyGranted) {
            KsAdSDK.init(applicationContext, new SdkConfig.Builder()
                    .appId(APP_ID)
                    .appName(APP_NAME)
                    .showNotification(true)
                    .debug(false)
                    .build()
            );
        }
    }
}
