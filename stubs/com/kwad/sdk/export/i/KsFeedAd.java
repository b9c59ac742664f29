/*
 * Plain stand-in for the Kuaishou ad SDK (com.kwad.sdk), which can't be had here: only the
 * members that the project calls. See adstub.Placeholder.
 */
package com.kwad.sdk.export.i;

import adstub.Placeholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A feed ad: its view is a placeholder whose close mark is the dislike button. */
public class KsFeedAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        return new Placeholder(context, Color.rgb(0, 110, 110), "AD", "\u00d7",
                () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> listener.onDislikeClicked());
    }
}
