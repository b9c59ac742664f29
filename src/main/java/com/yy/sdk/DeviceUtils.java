/*
 * Collects device identifiers: brand, model, Android ID and a single IMEI string. getImei chooses
 * a source by SDK level. Below 23 it returns the telephony device id. From 23 to 25 it reads
 * system properties by reflection and falls back to TelephonyManager for each missing slot. From
 * 26 it asks TelephonyManager for both slot IMEIs and falls back to the MEID. The paths from 23 up
 * fill a map keyed imei1 and imei2, which pickImei reduces to one string, and nothing is kept
 * between calls.
 */
package com.yy.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DeviceUtils {
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns null when the telephony service is missing or the call throws SecurityException, for
     * example without the phone-state permission; the exception is only printed.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null map gives "". When imei1 is empty the result is "" whatever imei2 holds. Two
     * trimmed 15-character values are joined as "imei1;imei2", a 31-character string. If only
     * imei2 has 15 characters it is used alone. Otherwise imei1 is kept.
     */
    private static String pickImei(Map<String, String> map) {
        String imeiStr = "";
        if (map != null) {
            imeiStr = map.get("imei1");

            if (TextUtils.isEmpty(imeiStr)) {
                return "";
            } else {
                String imei2 = map.get("imei2");

                if (imei2 != null) {
                    // 两个都是15位
                    if (imeiStr.trim().length() == 15 && imei2.trim().length() == 15) {
                        // The trims above only test length, so both parts are joined untrimmed.
                        imeiStr += (";" + imei2);
                    }
                    // 一个符合15位，取个符合的
                    else if (imeiStr.trim().length() != 15 && imei2.trim().length() == 15) {
                        imeiStr = imei2;
                    }
                }
            }
        }
        return imeiStr;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Reads the comma-separated ril.gsm.imei property through the hidden SystemProperties class.
     * Its first entry becomes imei1 and its second imei2, and TelephonyManager.getDeviceId(slot)
     * fills any slot the property lacks. A reflection or SecurityException failure is printed and
     * the map is returned with whatever was already put. The meid entry is stored but pickImei
     * never reads it.
     */
    @TargetApi(value = 23)
    public static Map getImeiMap(Context context) {
        Map<String, String> imeiMap = new HashMap<String, String>();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // Static call with a null receiver. The second argument is returned when the property
            // is unset, so a missing property yields "" and takes the fallback below.
            String imeiStr = (String) (get.invoke(null, "ril.gsm.imei", ""));

            String meidStr = (String) (get.invoke(null, "ril.cdma.meid", ""));
            imeiMap.put("meid", meidStr);

            if (!TextUtils.isEmpty(imeiStr)) {
                String[] imeiArray = imeiStr.split(",");

                // split drops trailing empty strings, so a property such as "," gives an empty
                // array and takes this else branch.
                if (imeiArray != null && imeiArray.length > 0) {
                    imeiMap.put("imei1", imeiArray[0]);
                    if (imeiArray.length > 1) {
                        imeiMap.put("imei2", imeiArray[1]);
                    } else {
                        imeiMap.put("imei2", manager.getDeviceId(1));
                    }
                } else { // 没有imei,从manager返回
                    imeiMap.put("imei1", manager.getDeviceId(0));
                    imeiMap.put("imei2", manager.getDeviceId(1));
                }
            } else { // imei为空
                imeiMap.put("imei1", manager.getDeviceId(0));
                imeiMap.put("imei2", manager.getDeviceId(1));
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return imeiMap;
    }

    /**
     * Asks TelephonyManager for the IMEIs of slots 0 and 1. When both are empty the MEID goes
     * under imei1 with no imei2, so pickImei returns the MEID unchanged. A SecurityException
     * leaves the map empty, which pickImei turns into "".
     */
    @TargetApi(value = 26)
    public static Map getImeiMapOreo(Context context) {
        Map<String, String> imeiMap = new HashMap<String, String>();

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imeiStr1 = manager.getImei(0);
            String imeiStr2 = manager.getImei(1);

            if (TextUtils.isEmpty(imeiStr1) && TextUtils.isEmpty(imeiStr2)) {
                imeiMap.put("imei1", manager.getMeid());
            } else {
                imeiMap.put("imei1", imeiStr1);
                imeiMap.put("imei2", imeiStr2);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return imeiMap;
    }

    /**
     * Only the pre-23 path can return null; both map paths return "" when no usable identifier is
     * found.
     */
    public static String getImei(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return getDeviceId(context);
        } else {
            Map imeiMap;
            if (Build.VERSION.SDK_INT < 26) {
                imeiMap = getImeiMap(context);
            } else {
                imeiMap = getImeiMapOreo(context);
            }
            return pickImei(imeiMap);
        }
    }

    /**
     * Reads the android_id entry from the Settings.System table, which gives null when the entry
     * is absent.
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }
}
