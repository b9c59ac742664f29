/*
 * Tests the open-screen ad with the day's ad code left in place, starting from a completed version
 * check. The waits use pass, which advances real time and the looper together.
 */
package com.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.yy.sdk.YYSDKCenter;

import org.junit.Test;

import java.util.Arrays;

public class OpenScreenAdTest extends AppTestBase {
    @Override
    protected boolean withOpenScreen() {
        return true;
    }


    @Test
    public void firstStartShowsTheSplashAfterTheDelayUntilTimeOver() throws Exception {
        YYSDKCenter.onVersionCheckComplete();
        View gl = activity.getGLSurfaceView();
        // The game view starts fully transparent while the splash is pending.
        assertEquals(0f, gl.getAlpha(), 0f);
        assertTrue(adEvents("ByteDance", "OpenScreenAD").isEmpty());
        // 3500 ms covers the delay before the ad is requested.
        pass(3500);
        assertEquals(Arrays.asList("loadStateChanged", "ADRequest", "loadStateChanged", "ADShow"),
                adEvents("ByteDance", "OpenScreenAD"));
        assertEquals(0f, gl.getAlpha(), 0f);
        // Another 5000 ms of looper time lets the splash run out, and the game view becomes
        // opaque.
        idle(5000);
        assertEquals(1f, gl.getAlpha(), 0f);
    }

    @Test
    public void withoutNetworkTheLoadFailsOnceAndTheSplashStillEnds() throws Exception {
        YYSDKCenter.onVersionCheckComplete();
        // The network is removed after the version check but before the delayed load.
        setNetwork(-1);
        pass(3500);
        assertEquals(Arrays.asList("loadStateChanged", "ADRequest", "ADLoadError", "loadStateChanged"),
                adEvents("ByteDance", "OpenScreenAD"));
        assertEquals(1f, activity.getGLSurfaceView().getAlpha(), 0f);
        pass(2500);
        // A further 2500 ms brings no second request, so the failed load is not retried.
        assertEquals(1, java.util.Collections.frequency(adEvents("ByteDance", "OpenScreenAD"), "ADRequest"));
    }
}
