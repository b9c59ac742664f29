package com.ss.android.socialbase.appdownloader.c;

import android.content.Context;
import android.support.v4.a.x;

/**
 * Implementations map a Context and a string to an x.b_2.
 */
public interface l {
    x.b_2 a(Context context, String str);
}
