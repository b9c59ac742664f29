/*
 * Keeps the shared load, show and layout logic for one ad slot. Subclasses supply doLoad and
 * getAdType, then call the protected on* hooks from their SDK callbacks to move state among
 * UnLoad, WaitAsyncLoad, Loading, Loaded and Shown. Script requests arrive through setCode,
 * setJsShow, preload and setAdRect, and a pending show request is remembered so onLoaded can
 * display the ad once it is ready. relayout turns the pixel rect and align flags into margins on
 * the container, and every event goes out through reportEvent as JSON to YYSDKCenter.onGPEvent.
 */
package com.yy.sdk.ad;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ads.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class AdBase {
    private ICommonSDK sdk;
    /**
     * Only the on* hooks change the state. preload, setJsShow and showAd read it to decide between
     * reloading, showing and waiting.
     */
    private AdState state = AdState.UnLoad;
    /**
     * Set by onInit. setJsShow and setCode start no load before it is set.
     */
    private boolean inited = false;
    //标识js层请求显示
    protected boolean showRequested = false;
    protected String code;
    //对齐方式，1: 高度取广告实际高度，2: 底部对齐，4: 垂直居中，8: 顶部对齐
    protected int alignFlags = 0;
    protected Rect adRect;//广告要显示在的窗口。
    /**
     * 广告渲染后的实际尺寸。
     */
    protected int adWidth = 0;
    /**
     * relayout and layoutDefault treat both sizes as dp and convert them with dp2px. Both stay 0
     * until a render reports a size.
     */
    protected int adHeight = 0;

    /**
     * Kept in dp and sent as the accepted express width of the load request.
     */
    protected int maxWidth = 640;
    /**
     * 0 asks the load request to leave the height to the ad.
     */
    protected int heightDp = 0;

    //广告位容器，用于定位。
    protected FrameLayout container;

    public AdBase(ICommonSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * Both counters are reset when a load starts or is queued, so each load reports its first
     * click and first impression once. A showCount above 0 also marks the loaded ad as used, which
     * makes preload and setJsShow fetch a new one.
     */
    protected int clickCount = 0;
    protected int showCount = 0;

    /**
     * Sends loadStateChanged with the current state as its only argument. Transitions through
     * onShown and onWaitAsyncLoad are not sent.
     */
    private void notifyLoadStateChanged() {
        try {
            JSONObject args = new JSONObject();
            args.put("loadState", this.state);
            this.reportEvent("loadStateChanged", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Yields {"code": code}, or null on JSONException, in which case reportEvent sends no args.
     */
    private JSONObject buildCodeInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", this.code);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void preload() {
        // The do/while(false) lets the empty-code case break out to the error log, while the
        // normal path returns.
        do {
            if (this.code == null || this.code.length() == 0) {
                break;
            }
            // A load is started only when none is queued or running and no unused loaded ad is
            // waiting, so repeated preloads don't stack requests.
            if (this.state == AdState.UnLoad || this.state == AdState.Shown || this.showCount > 0) {
                this.doLoad();
            }
            return;

        } while (false);
        YYSDKCenter.adLogE("ADBase", "preload: Code is empty!");
    }

    /**
     * 应用container广告位的位置与大小。
     */
    protected void applyLayout(int x, int y, int adAdjustedWidth, int adAdjustedHeight) {
        if (this.container == null) {
            return;
        }

        // The MATCH_PARENT values are placeholders: width is always overwritten and height is
        // overwritten on both branches below.
        RelativeLayout.LayoutParams lpNew = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lpNew.leftMargin = x;
        lpNew.width = adAdjustedWidth;
        // A height of 0 means the size is not known yet, so the container wraps its content. With
        // flag 2, y is a distance from the parent's bottom, as relayout computes it in that case.
        if (adAdjustedHeight == 0) {
            if ((this.alignFlags & 2) != 0) {
                lpNew.bottomMargin = y;
                lpNew.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                lpNew.topMargin = y;
            }
            lpNew.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        } else {
            // With a known height, y is always a top margin. For bottom alignment relayout has
            // already subtracted the height from the rect bottom.
            lpNew.topMargin = y;
            lpNew.height = adAdjustedHeight;
        }

        this.container.setLayoutParams(lpNew);
    }

    abstract protected void doLoad();

    public abstract String getAdType();

    /**
     * The rect arrives in pixels; maxWidth and heightDp are kept in dp for the load request. Flag
     * 1 sets heightDp to 0 so the request leaves the height to the ad. Only an ad already loaded
     * or shown is re-laid out now; otherwise the next render uses the new rect.
     */
    public void setAdRect(int left, int top, int width, int height, int alignFlags) {
        this.alignFlags = alignFlags;
        // Width arrives in pixels and is stored in dp for the next load request, so a loaded ad
        // keeps its old requested width until it reloads.
        this.maxWidth = DisplayUtils.px2dp(GameActivity.sGameActivity, width);
        if ((this.alignFlags & 1) != 0) {
            this.heightDp = 0;
        } else {
            this.heightDp = DisplayUtils.px2dp(GameActivity.sGameActivity, height);
        }

        // The Rect is created once and then reused for later calls.
        if (this.adRect == null) {
            this.adRect = new Rect();
        }

        this.adRect.left = left;
        this.adRect.top = top;
        this.adRect.right = left + width;
        this.adRect.bottom = top + height;
        YYSDKCenter.adLogD("ADBase", "setADRect:left=" + left + ",top=" + top
                + ",width=" + width + ",height=" + height);
        // relayout changes view layout params, so it is posted to the UI thread. An ad that isn't
        // loaded yet picks up the rect in the relayout its render triggers.
        if (this.isLoadedOrShown()) {
            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relayout();
                }
            });
        }
    }

    public void reportEvent(String eventName, JSONObject args) {
        this.reportEvent(eventName, args, false);
    }

    /**
     * The payload carries sdkName, adType, eventName and args. args is embedded as a JSON string
     * rather than a nested object and is omitted when null. The ADShow, ADClicked, ADRequest and
     * ADLoadError reports pass true for isErrorEvent.
     */
    public void reportEvent(String eventName, JSONObject args, boolean isErrorEvent) {
        try {
            JSONObject json = new JSONObject();
            json.put("sdkName", this.sdk.getSDKName());
            json.put("adType", this.getAdType());
            json.put("eventName", eventName);
            if (args != null) {
                json.put("args", args.toString());
            }
            YYSDKCenter.onGPEvent("onADEvents", json.toString(), isErrorEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On show: with no code or no init it stops after recording the request. An UnLoad, Shown or
     * already-seen ad is reloaded, and the recorded request makes onLoaded show the result. A
     * Loaded ad is shown at once. During WaitAsyncLoad or Loading nothing happens now, and
     * onLoaded shows the ad later.
     */
    public void setJsShow(boolean isShow) {
        this.showRequested = isShow;
        boolean forceLoad = false;
        if (isShow) {
            if (this.code == null || this.code.length() == 0) {
                YYSDKCenter.adLogE("ADBase", "setJSShow,but code empty!");
                return;
            }

            if (!this.inited) {
                return;
            }

            if (this.state == AdState.UnLoad || state == AdState.Shown || this.showCount > 0) {
                forceLoad = true;
            } else if (this.state == AdState.Loaded) {
                this.showAd();
            }

        } else {
            // Hiding leaves the state at Shown, which is why the next show or preload reloads
            // instead of redisplaying the same ad.
            this.hideAd();
            // Like the show path, the fresh load needs init and a code.
            if (this.inited && this.code != null && this.code.length() != 0
                    && (this.state == AdState.UnLoad || state == AdState.Shown || this.showCount > 0)) {
                forceLoad = true;
            }
        }

        if (forceLoad) {
            this.doLoad();
        }
    }

    /**
     * An exact, case-sensitive comparison. A null adType throws NullPointerException.
     */
    public boolean matchesType(String adType) {
        return adType.compareTo(this.getAdType()) == 0;
    }

    /**
     * Subclasses call this once their container and SDK objects exist. A code set earlier through
     * setCode starts its load here.
     */
    protected void onInit() {
        this.inited = true;
        if (this.code != null) {
            this.doLoad();
        }
    }

    public void setCode(String code) {
        do {
            // Setting the same code again is ignored, so repeated setcode calls do not restart a
            // load.
            if (this.code != null && this.code.compareTo(code) == 0) {
                break;
            }
            this.code = code;
            // Before init the code is only stored, and onInit loads it later.
            if (this.inited) {
                this.doLoad();
            }
            return;

        } while (false);
    }

    public void onPauseOrResume(boolean isPause) {

    }

    public void setAddData(String addData) {

    }

    protected boolean isInited() {
        return this.inited;
    }

    protected void onLoadStart() {
        this.clickCount = 0;
        this.showCount = 0;
        this.state = AdState.Loading;
        this.notifyLoadStateChanged();
    }

    protected void onShown() {
        this.state = AdState.Shown;
    }

    protected void onLoaded() {
        this.state = AdState.Loaded;
        this.notifyLoadStateChanged();
        if (this.showRequested) {
            this.showAd();
        }
    }

    /**
     * Marks the gap between doLoad and the asynchronous start of the real load. The state is out
     * of the reload set in preload and setJsShow, so a second request in this window is ignored.
     */
    protected void onWaitAsyncLoad() {
        this.clickCount = 0;
        this.showCount = 0;
        this.state = AdState.WaitAsyncLoad;
    }

    protected void onClosed() {
        this.showRequested = false;
        this.reportEvent("adClosed", null);
    }

    protected void onLoadFailed() {
        this.showRequested = false;
        // The error event is sent only when a load was in progress, so a failure callback arriving
        // after the state is already UnLoad is not reported twice.
        if (this.state == AdState.Loading) {
            this.reportEvent("ADLoadError", this.buildCodeInfo(), true);
        }
        this.state = AdState.UnLoad;
        this.notifyLoadStateChanged();
    }

    protected boolean isLoadedOrShown() {
        return state == AdState.Loaded || state == AdState.Shown;
    }

    /**
     * Only a Loaded or Shown ad can be displayed. The state becomes Shown at once, while
     * visibility changes later on the UI thread, and ADVisible is reported each time it does.
     */
    protected void showAd() {
        YYSDKCenter.adLogD("ADBase", "ShowAD:" + this.getAdType() + ",state=" + state);
        if (!this.isLoadedOrShown()) {
            YYSDKCenter.adLogD("ADBase", "ShowAD,not complete," + this.getAdType());
            return;
        }

        if (this.container != null) {
            this.onShown();
            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The container is checked again because the runnable runs later on the UI
                    // thread.
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                        reportEvent("ADVisible", null);
                    }
                }
            });
        }
    }

    protected void hideAd() {
        if (this.container != null) {
            GameActivity.sGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        // INVISIBLE hides the ad but keeps its space in the layout.
                        container.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 广告被显示（曝光）时调用。用于展示率统计
     */
    public void onAdShown() {
        // Only the first impression per load is reported, because onLoadStart and onWaitAsyncLoad
        // reset the counter.
        this.showCount++;
        if (this.showCount == 1) {
            this.reportEvent("ADShow", this.buildCodeInfo(), true);
        }
    }

    public void onAdClicked2() {
        this.clickCount++;
        if (this.clickCount == 1) {
            this.reportEvent("ADClicked", this.buildCodeInfo(), true);
        }
    }

    public void onAdRequested() {
        // Unlike shows and clicks, every request attempt is reported.
        this.reportEvent("ADRequest", this.buildCodeInfo(), true);
    }

    public void onRenderFail2() {

    }

    /**
     * Hook for slots that can place themselves without a rect. It does nothing here.
     */
    protected void layoutDefault() {

    }

    /**
     * 重新调整布局位置。
     */
    protected void relayout() {
        // Without a rect the subclass default applies. With flag 1 the height comes from the
        // rendered adHeight (dp), otherwise from the rect.
        if (container == null) {
            return;
        }

        if (adRect == null) {
            this.layoutDefault();
            return;
        }

        int width = adRect.width();
        int x = adRect.left;
        int height;
        if ((this.alignFlags & 1) != 0) {
            height = DisplayUtils.dp2px(GameActivity.sGameActivity, this.adHeight);
        } else {
            height = adRect.height();
        }

        int y;
        // Example with flag 2 and a rect with top 1000 and height 200 (bottom 1200): a 50 dp ad at
        // density 3 gives height 150 and a top margin of 1050. If the height is still 0 and the
        // adjusted screen height is 1920, y becomes a bottom margin of 720.
        if ((this.alignFlags & 2) != 0) {
            if (height != 0) {
                y = adRect.bottom - height;
            } else {
                y = (int) DisplayUtils.getScreenHeightAdjusted(GameActivity.sGameActivity) - adRect.bottom;
            }
        } else if ((this.alignFlags & 8) != 0
                || (this.alignFlags & 4) == 0) {
            y = adRect.top;
        } else { //当做中间处理。
            // Flag 4 alone centres the ad on the rect. For example, centerY 500 and height 100
            // give y = 450.
            y = adRect.centerY() - height / 2;
        }

        this.applyLayout(x, y, width, height);
    }
}
