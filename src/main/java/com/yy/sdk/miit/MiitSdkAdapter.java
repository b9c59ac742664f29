/*
 * init builds the single instance, and its constructor registers it with YYSDKCenter. The instance
 * passes itself to InitSdk as the IIdentifierListener, so the OAID comes back through OnSupport
 * rather than through InitSdk's return value.
 */
package com.yy.sdk.miit;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

/**
 * Asks the MSA SDK for the OAID when the app is created and hands it to YYSDKCenter.setOaid, so
 * getDeviceInfo reports it. GameApplication has already called JLibrary.InitEntry.
 */
public class MiitSdkAdapter extends ICommonSDK implements IIdentifierListener {
    private static MiitSdkAdapter instance;

    MiitSdkAdapter() {
        YYSDKCenter.onAddCommonSDK(this);
    }

    public static void init() {
        if (instance == null) {
            instance = new MiitSdkAdapter();
        }
    }

    @Override
    public String getSDKName() {
        return "Miit";
    }

    @Override
    public void onApplicationCreated(Context context, boolean isMainProcess) {
        // A non-zero result is only logged; nothing is retried, and no OAID is set from this call.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        if (code != 0) {
            Log.e("MiitSdkAdapter", "InitSdk failed:" + code);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // When the device is unsupported or the supplier is null, setOaid is not called and the
        // stored OAID stays as it was.
        if (isSupport && supplier != null) {
            YYSDKCenter.setOaid(supplier.getOAID());
        }
    }
}
