/*
 * Handles the script-side "ADOP" call. It parses a JSON command holding adType, opName and, for
 * some ops, args, resolves the slot through the subclass's findOrCreateAd, and maps each op name
 * to the matching AdBase method. getSDKInfo publishes the types a subclass lists in
 * fillSupportedTypes, and pause or resume is forwarded to every slot in ads.
 */
package com.yy.sdk.ad;

import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class AdCenterBase extends ICommonSDK {
    /**
     * Filled by the subclass's findOrCreateAd as slots are created and searched by type there.
     */
    protected ArrayList<AdBase> ads = new ArrayList<AdBase>();

    /**
     * 查找或创建一个广告位。
     */
    public abstract AdBase findOrCreateAd(String adType);

    public void fillSupportedTypes(JSONArray jsonArray) {

    }

    /**
     * Returns true for any ADOP call, even when the JSON is malformed or a key is missing, since
     * JSONException is only logged. Any other function name returns false.
     */
    @Override
    public boolean callFunction(String funcName, String args) {
        if (funcName.compareTo("ADOP") == 0) {
            YYSDKCenter.adLogD("ADCenterBase", funcName + ":" + args);
            try {
                JSONObject json = new JSONObject(args);
                String adType = json.getString("adType");
                AdBase adBase = this.findOrCreateAd(adType);
                if (adBase == null) {
                    YYSDKCenter.adLogE("ADCenterBase", "ad type not support:" + adType);
                } else {
                    String opName = json.getString("opName");
                    // findOrCreateAd above has already built and set up the slot, so create needs
                    // no further work.
                    if (opName.compareTo("create") == 0) {
                        //Nothing.

                    } else if (opName.compareTo("show") == 0) {
                        adBase.setJsShow(true);

                    } else if (opName.compareTo("preload") == 0) {
                        adBase.preload();
                    } else if (opName.compareTo("hide") == 0) {
                        adBase.setJsShow(false);

                    } else if (opName.compareTo("setcode") == 0) {
                        adBase.setCode(json.getString("args"));
                    } else if (opName.compareTo("setaddata") == 0) {
                        adBase.setAddData(json.getString("args"));
                    } else if (opName.compareTo("setADRect") == 0) {
                        // The rect arrives as a JSON string inside args. When alignFlags is
                        // missing, 0 gives top alignment using the rect's own height.
                        JSONObject jsonRect = new JSONObject(json.getString("args"));
                        int alignFlags = 0;
                        if (jsonRect.has("alignFlags")) {
                            alignFlags = jsonRect.getInt("alignFlags");
                        }
                        adBase.setAdRect(jsonRect.getInt("left"), jsonRect.getInt
                                        ("top"), jsonRect.getInt("width"),
                                jsonRect.getInt("height"), alignFlags);
                    } else {
                        YYSDKCenter.adLogE("ADCenterBase", "callFunction: opName not support:" + opName);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }

    @Override
    public void getSDKInfo(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = new JSONArray();
            // Subclasses add type names. The base version leaves the array empty.
            this.fillSupportedTypes(jsonArray);
            jsonObject.put("supportADTypes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGameActivityPauseOrResume(boolean isPause) {
        for (int i = 0; i < this.ads.size(); i++) {
            this.ads.get(i).onPauseOrResume(isPause);
        }
    }
}
