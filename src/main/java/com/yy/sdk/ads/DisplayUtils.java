/*
 * Static helpers that measure the screen and convert between pixels and density-independent units,
 * and that probe platform and vendor APIs, mostly by reflection, to decide whether the display has
 * a notch or cutout. The two height methods first put the activity into a nav-hiding layout, then
 * read the real display height and subtract the status bar height when any notch probe returns
 * true. The reflective probes give 0 or false when the class or method they look up cannot be
 * found. All three unit conversions treat a non-positive density as 1.0 and round half up.
 */
package com.yy.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DisplayUtils {



    /**
     * Calls setFullscreen on the activity before measuring, so it changes the window as a side
     * effect. Example: 2340 px real height, a notch detected and an 80 px status bar at density
     * 3.0 give 2260 / 3 + 0.5 = 753.83, truncated to 753. The compound subtraction narrows the
     * float status bar height back to int.
     */
    public static float getScreenHeightDp(Activity act) {
        setFullscreen(act);
        int height = getScreenHeightPx(act);
        if (hasNotch(act))
            height -= getStatusBarHeight(act);

        height = px2dp(act, height);
        return height;
    }

    public static float getScreenWidthDp(Context act) {
        Resources resources = act.getResources();
        float density = resources.getDisplayMetrics().density;
        // This guards the division below. A density of 0 or less becomes 1.0, so the pixel count
        // passes through unchanged.
        if (density <= 0) density = 1.0f;
        // Rounds half up. Example: 1080 px at density 3.0 gives 360.
        return (int) (resources.getDisplayMetrics().widthPixels / density + 0.5f);
    }


    /**
     * Divides by the density and rounds half up. Example: 100 px at density 2.75 gives 36.36 + 0.5
     * = 36.86, truncated to 36.
     */
    public static int px2dp(Context act, float pxValue) {
        Resources resources = act.getResources();
        float density = resources.getDisplayMetrics().density;
        if (density <= 0) density = 1.0f;
        return (int) ((pxValue / density) + 0.5f);
    }

    /**
     * Returns 0 without any lookup unless isMiui reports true. Otherwise it calls
     * SystemProperties.getInt by reflection with a default of 0. Each listed reflection exception
     * is printed and also leaves the result at 0.
     */
    public static int getSystemPropertyInt(String key, Activity mActivity) {
        int ret = 0;
        if (isMiui()) {
            try {
                Class<?> SystemProperties = mActivity.getClassLoader().loadClass("android.os.SystemProperties");
                Method get = SystemProperties.getMethod("getInt", String.class, int.class);
                // The class object is passed as the receiver, and reflection ignores the receiver
                // for a static method such as getInt.
                ret = (Integer) get.invoke(SystemProperties, key, 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Detection rests only on whether Class.forName can load miui.os.Build. forName throws rather
     * than returning null, so the catch is the path that reports false.
     */
    public static boolean isMiui() {
        boolean isMiui = false;
        try {
            Class clz = Class.forName("miui.os.Build");
            if (clz != null) {
                isMiui = true;
            }
        } catch (Exception e) {
            isMiui = false;
        }
        return isMiui;
    }


    /**
     * Runs the same steps as getScreenHeightDp but stays in pixels and keeps the float status bar
     * height. Example: 2340 - 80.0 = 2260.0.
     */
    public static float getScreenHeightAdjusted(Activity act) {
        float height;
        setFullscreen(act);
        height = getScreenHeightPx(act);
        if (hasNotch(act))
            height -= getStatusBarHeight(act);
        return height;
    }

    /**
     * On API 17 and later getRealMetrics gives the full display height, including system bar
     * areas. Older releases fall back to getMetrics, which reports the height available to the
     * app.
     */
    public static int getScreenHeightPx(Context act) {
        WindowManager windowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }


    /**
     * Multiplies by the density and rounds half up. Example: 16 dp at density 2.75 gives 44 + 0.5
     * = 44.5, truncated to 44.
     */
    public static int dp2px(Context act, float value) {
        Resources resources = act.getResources();
        float density = resources.getDisplayMetrics().density;
        if (density <= 0) density = 1.0f;
        return (int) (value * density + 0.5f);
    }

    /**
     * Uses the same version switch as getScreenHeightPx but returns the whole metrics object, so
     * width, height and density come from one read.
     */
    public static DisplayMetrics getRealDisplayMetrics(Context act) {
        WindowManager windowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * A null activity is ignored. API 12 to 18 set the hide-navigation and fullscreen flags. API
     * 19 and up use stable, layout-behind-bars and immersive flags and add a translucent
     * navigation window flag. Any exception is printed and swallowed.
     */
    public static void setFullscreen(Activity act) {
        if (act == null) return;
        try {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;

                act.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the platform dimen status_bar_height by name. An id of 0 means it was not found,
     * and the result stays 0. getDimensionPixelSize returns an int, so the float always holds a
     * whole number.
     */
    public static float getStatusBarHeight(Context context) {
        float result = 0;
        int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static boolean hasNotch(Activity act) {
        // Short-circuits left to right: the property must equal exactly 1, then each vendor probe
        // runs, then the API 28 cutout check. The first true result skips the rest.
        return getSystemPropertyInt("ro.miui.notch", act) == 1 || hasHuaweiNotch(act) || hasOppoNotch(act) || hasFtFeatureNotch(act) || hasNotchCutout(act);
    }

    //安卓9全面屏判断
    public static boolean hasNotchCutout(Activity act) {
        // Only on API 28 and later, calls getDisplayCutout by reflection on the decor view's root
        // insets and returns true when it gets a non-null cutout. Root insets are null before the
        // view is attached, and invoking on null throws; the catch turns that into false.
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Class<?> windowInsetsClass = Class.forName("android.view.WindowInsets");
                Method getDisplayCutoutMethodInClass = windowInsetsClass.getMethod("getDisplayCutout");
                Object DisplayCutout = getDisplayCutoutMethodInClass.invoke(act.getWindow().getDecorView().getRootWindowInsets());

                if (DisplayCutout != null) ret = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The class object is passed as the receiver, which reflection accepts only for a
            // static method. Any failure, including the class being absent, is caught as Throwable
            // and gives false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            ret = false;
        }
        return ret;
    }

    public static boolean hasFtFeatureNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Asks isFeatureSupport about a fixed flag. A missing class or method, or any other
            // Throwable, gives false.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Throwable e) {
            ret = false;
        }
        return ret;
    }


    /**
     * Checks a declared package-manager feature string instead of using reflection, so it returns
     * false wherever that feature is not declared.
     */
    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
