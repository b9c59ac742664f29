package com.ss.android.socialbase.appdownloader.c;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Implementations map a Context and a notification channel id to a NotificationCompat.Builder.
 */
public interface l {
    NotificationCompat.Builder a(Context context, String str);
}
