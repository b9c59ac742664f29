/*
 * Plain stand-in for the MSA device-id SDK (com.bun.miitmdid), the phone maker's service that
 * gives the OAID and can't be had here: only the members that the project calls. The OAID is
 * made once per install and kept.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_OK = 0;
    public static final int INIT_ERROR_LOAD_LIBRARY = 1;

    /** Needs JLibrary.InitEntry first; then answers the listener with the install's OAID. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!JLibrary.loaded) {
            return INIT_ERROR_LOAD_LIBRARY;
        }
        SharedPreferences prefs = context.getSharedPreferences("msa_stand_in", 0);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            // Unlike the real SDK, which gets the OAID from the phone maker's service, this makes
            // a random UUID once and keeps it in preferences.
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).commit();
        }
        final String id = oaid;
        listener.OnSupport(true, () -> id);
        return INIT_OK;
    }
}
