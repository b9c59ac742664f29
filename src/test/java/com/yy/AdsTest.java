/*
 * Robolectric tests that drive the ad layer through YYSDKCenter the way the game does. ADOP calls
 * carry JSON with adType, opName and args, where args is itself a JSON string for setADRect and
 * setaddata. Results are read back as the onADEvents the native side received, together with the
 * layout of the ad containers. Each test first marks the version check complete, so events reach
 * the game at once instead of waiting. Plain callFunction calls produce ByteDance events here,
 * while KS is reached through callSDKFunction.
 */
package com.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import adstub.Placeholder;

import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;
import com.yy.sdk.ad.AdCenterBase;
import com.yy.sdk.ads.DisplayUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

public class AdsTest extends AppTestBase {
    @Before
    public void versionChecked() {
        // Without this call, events sit in YYSDKCenter's wait list and adEvents would find none.
        YYSDKCenter.onVersionCheckComplete();
    }

    private static boolean adop(String type, String op, String args) {
        // args is spliced in raw, so callers pass it already JSON-encoded as a quoted string,
        // whose content may itself be escaped JSON.
        return YYSDKCenter.callFunction("ADOP", "{\"adType\":\"" + type + "\",\"opName\":\"" + op + "\",\"args\":" + args + "}");
    }

    private static void ksAdop(String type, String op, String args) {
        // Sends the same ADOP payload, but only to the SDK named KS.
        YYSDKCenter.callSDKFunction("KS", "ADOP", "{\"adType\":\"" + type + "\",\"opName\":\"" + op + "\",\"args\":" + args + "}");
    }

    private static FrameLayout container(String sdk, String type) throws Exception {
        // Matches the SDK by getSDKName among the registered ones and returns null when none
        // matches.
        for (int i = 0; i < YYSDKCenter.sCommonSDKs.size(); i++) {
            if (YYSDKCenter.sCommonSDKs.get(i).getSDKName().equals(sdk)) {
                // The cast assumes the named SDK is an AdCenterBase.
                AdBase ad = ((AdCenterBase) YYSDKCenter.sCommonSDKs.get(i)).findOrCreateAd(type);
                // container is private in AdBase, so it is read by reflection, and renaming that
                // field breaks these tests with NoSuchFieldException.
                Field f = AdBase.class.getDeclaredField("container");
                f.setAccessible(true);
                return (FrameLayout) f.get(ad);
            }
        }
        return null;
    }

    @Test
    public void bannerLoadsShowsByRectAndCloses() throws Exception {
        // The rect is 300x100 at 10,300, and alignFlags 3 sets both bits 1 and 2, which the layout
        // checks below rely on.
        adop("BannerAD", "setADRect", "\"{\\\"left\\\":10,\\\"top\\\":300,\\\"width\\\":300,\\\"height\\\":100,\\\"alignFlags\\\":3}\"");
        adop("BannerAD", "setcode", "\"945000001\"");
        // show is sent before any load, and the expected sequence shows a single show both
        // requesting the load and displaying the ad.
        adop("BannerAD", "show", "\"\"");
        // 500 ms of looper time lets the queued load and show callbacks run.
        idle(500);
        assertEquals(Arrays.asList("loadStateChanged", "ADRequest", "loadStateChanged", "ADVisible", "ADShow"),
                adEvents("ByteDance", "BannerAD"));
        FrameLayout box = container("ByteDance", "BannerAD");
        assertEquals(View.VISIBLE, box.getVisibility());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) box.getLayoutParams();
        // flag 1: the ad's own height (a quarter of 300); flag 2: its bottom on the rect's bottom
        assertEquals(75, lp.height);
        // With bottom alignment, the rect's bottom is 300 + 100 = 400, and subtracting the 75 px
        // ad height gives a topMargin of 325.
        assertEquals(400 - 75, lp.topMargin);
        assertEquals(10, lp.leftMargin);
        Placeholder ad = (Placeholder) box.getChildAt(0);
        // The ad is clicked twice, and the frequency check below requires only one ADClicked.
        ad.performClick();
        ad.performClick();
        // Child 1 of the placeholder acts as its close control; it fires adClosed and hides the
        // container.
        ad.getChildAt(1).performClick();
        idle(0);
        assertEquals(1, Collections.frequency(adEvents("ByteDance", "BannerAD"), "ADClicked"));
        assertTrue(adEvents("ByteDance", "BannerAD").contains("adClosed"));
        // Closing leaves the container INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, box.getVisibility());
        // hide followed by show after a close must issue a fresh load, so the ADRequest count
        // rises to two.
        adop("BannerAD", "hide", "\"\"");
        adop("BannerAD", "show", "\"\"");
        idle(500);
        assertEquals(2, Collections.frequency(adEvents("ByteDance", "BannerAD"), "ADRequest"));
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void feedAndStreamInterstitialRenderIntoTheirOwnContainers() throws Exception {
        adop("InfoStreamAD", "setcode", "\"945000002\"");
        adop("InsertScreenStreamAD", "setcode", "\"945000003\"");
        adop("InfoStreamAD", "show", "\"\"");
        adop("InsertScreenStreamAD", "show", "\"\"");
        idle(500);
        FrameLayout feed = container("ByteDance", "InfoStreamAD");
        FrameLayout stream = container("ByteDance", "InsertScreenStreamAD");
        // Each type has its own container, and each holds a rendered Placeholder.
        assertTrue(feed != stream && feed.getChildAt(0) instanceof Placeholder && stream.getChildAt(0) instanceof Placeholder);
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertEquals(Arrays.asList("loadStateChanged", "ADRequest", "loadStateChanged", "ADVisible", "ADShow"),
                adEvents("ByteDance", "InsertScreenStreamAD"));
        assertTrue(adEvents("ByteDance", "InfoStreamAD").contains("ADShow"));
        Placeholder ad = (Placeholder) stream.getChildAt(0);
        ad.getChildAt(1).performClick();
        idle(0);
        assertTrue(adEvents("ByteDance", "InsertScreenStreamAD").contains("adClosed"));
        // After the close the ad view reports not shown, because its container is INVISIBLE.
        assertFalse(ad.isShown());
        assertEquals(View.INVISIBLE, stream.getVisibility());
    }

    @Test
    public void interstitialShowsInTheSdksDialog() throws Exception {
        adop("InsertScreenAD", "setcode", "\"945000004\"");
        // The wait after setcode lets the load finish before show is sent.
        idle(500);
        adop("InsertScreenAD", "show", "\"\"");
        idle(100);
        // The interstitial is not placed in a container but in the dialog the SDK opens, and
        // getLatestDialog picks it up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup.LayoutParams size = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getLayoutParams();
        // The expected size is 350 dp wide and a quarter of that, 87.5 dp, high, both converted
        // with the placeholder's own dp2px.
        assertEquals(Placeholder.dp2px(activity, 350), size.width);
        assertEquals(Placeholder.dp2px(activity, 350 / 4f), size.height);
        assertTrue(adEvents("ByteDance", "InsertScreenAD").contains("ADShow"));
        // Dismissing the dialog is what produces adClosed.
        dialog.dismiss();
        idle(0);
        assertTrue(adEvents("ByteDance", "InsertScreenAD").contains("adClosed"));
    }

    @Test
    public void rewardVideoLoadsAfterSetAdDataAndRewards() throws Exception {
        adop("RewardsVideoAD", "setcode", "\"945000005\"");
        // A show sent before setaddata yields no events at all; the assertion below checks that
        // the reward video waits for its ad data.
        adop("RewardsVideoAD", "show", "\"\"");
        idle(500);
        assertTrue(adEvents("ByteDance", "RewardsVideoAD").isEmpty());
        // userid and exData are double-escaped because args must be a JSON string that holds JSON.
        adop("RewardsVideoAD", "setaddata", "\"{\\\"userid\\\":7,\\\"exData\\\":\\\"x\\\"}\"");
        // 4000 ms covers the whole run through to the reward and the close.
        idle(4000);
        assertEquals(Arrays.asList("loadStateChanged", "ADRequest", "loadStateChanged", "ADShow", "videoComplete",
                "rewardVerify", "adClosed"), adEvents("ByteDance", "RewardsVideoAD"));
        // -1 removes every network, so the next preload fails.
        setNetwork(-1);
        adop("RewardsVideoAD", "preload", "\"\"");
        idle(500);
        assertTrue(adEvents("ByteDance", "RewardsVideoAD").contains("ADLoadError"));
        // The toast text ends with the SDK's network error constant, appended as a number.
        assertEquals("视频加载失败" + com.bytedance.sdk.openadsdk.TTAdNative.ERROR_NETWORK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kuaishouRewardVideoAndFeed() throws Exception {
        ksAdop("RewardsVideoAD", "setcode", "\"9001\"");
        ksAdop("RewardsVideoAD", "show", "\"\"");
        ksAdop("InfoStreamAD", "setADRect", "\"{\\\"left\\\":0,\\\"top\\\":300,\\\"width\\\":300,\\\"height\\\":100,\\\"alignFlags\\\":2}\"");
        ksAdop("InfoStreamAD", "setcode", "\"9002\"");
        ksAdop("InfoStreamAD", "show", "\"\"");
        // Both KS requests run during the same 4000 ms wait.
        idle(4000);
        assertEquals(Arrays.asList("loadStateChanged", "ADRequest", "loadStateChanged", "ADShow", "videoComplete",
                "rewardVerify", "adClosed"), adEvents("KS", "RewardsVideoAD"));
        assertEquals(Arrays.asList("loadStateChanged", "ADRequest", "loadStateChanged", "ADVisible", "ADShow"),
                adEvents("KS", "InfoStreamAD"));
        // flag 2 alone keeps the rect's height, with its bottom on the rect's bottom
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container("KS", "InfoStreamAD").getLayoutParams();
        assertEquals(100, lp.height);
        // The bottom is 400 and the height is 100, so 400 - 100 = 300 and the top stays where the
        // rect put it.
        assertEquals(300, lp.topMargin);
        ((ViewGroup) container("KS", "InfoStreamAD").getChildAt(0)).getChildAt(1).performClick();
        idle(0);
        assertEquals(View.INVISIBLE, container("KS", "InfoStreamAD").getVisibility());
    }

    @Test
    public void displayCutoutCountsAsNotch() throws Exception {
        View decor = activity.getWindow().getDecorView();
        // No cutout is set yet, so the activity starts without a notch.
        assertFalse(DisplayUtils.hasNotch(activity));
        // Sets a 40 px top safe inset and a top bounding rect spanning x 100 to 200 on the view
        // root's insets state.
        decor.getViewRootImpl().getInsetsController().getState().setDisplayCutout(new DisplayCutout(
                Insets.of(0, 40, 0, 0), null, new Rect(100, 0, 200, 40), null, null));
        // requestApplyInsets dispatches the new state to the views before hasNotch reads it again.
        decor.requestApplyInsets();
        idle(0);
        assertTrue(DisplayUtils.hasNotch(activity));
    }

    @Test
    public void badCallsOnlyLog() throws Exception {
        // Unknown ad types, unknown operations and broken JSON are all still reported as handled.
        assertTrue(adop("NoSuchAD", "show", "\"\""));
        assertTrue(adop("BannerAD", "explode", "\"\""));
        assertTrue(YYSDKCenter.callFunction("ADOP", "{not json"));
        // A hide before any show, then a show without setcode, produces no events.
        adop("BannerAD", "hide", "\"\"");
        adop("BannerAD", "show", "\"\"");
        idle(500);
        assertTrue(adEvents("ByteDance", "BannerAD").isEmpty());
        // Only a function that no SDK claims returns false.
        assertFalse(YYSDKCenter.callFunction("NoSuchFunction", "{}"));
    }
}
