/*
 * Checks what starting the activity leaves behind: the SDKs registered in a fixed order, the GL
 * view placed in the frame layout and keeping the screen on, and the static activity reference. It
 * also checks a storage permission request with code 10, that Umeng is initialised and that no
 * toast was shown.
 */
package com.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.umeng.commonsdk.UMConfigure;
import com.yy.sdk.YYSDKCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestBase {
    @Test
    public void startRegistersSdksInOrderAndShowsTheGlView() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < YYSDKCenter.sCommonSDKs.size(); i++) {
            names.add(YYSDKCenter.sCommonSDKs.get(i).getSDKName());
        }
        // SdkAdaptersTest reads getAllSDKInfo entries by these positions.
        assertEquals(Arrays.asList("Miit", "WxSDK", "ByteDance", "Umeng", "ShuMei", "KS", "ImagePicker"), names);
        assertSame(activity.getFrameLayout(), activity.getGLSurfaceView().getParent());
        assertTrue(activity.getGLSurfaceView().getKeepScreenOn());
        assertSame(activity, GameActivity.sGameActivity);
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE"),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertTrue(UMConfigure.getInitStatus());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
