/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk), which can't be had
 * here: only the members that the project calls. See adstub.Placeholder.
 */
package com.bytedance.sdk.openadsdk;

import adstub.Placeholder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An express ad: render() makes its placeholder view at the accepted size in dp (a height of 0
 * lets the ad pick a quarter of its width). Its close mark calls the dislike callback, or
 * hides the ad and calls onAdDismiss for an interstitial's listener.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context context;
    private final float widthDp;
    private final float heightDp;
    private final int color;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private TTAppDownloadListener downloadListener;
    private Placeholder view;
    private Dialog dialog;

    TTNativeExpressAd(Context context, float widthDp, float heightDp, int color) {
        this.context = context;
        this.widthDp = widthDp;
        this.heightDp = heightDp > 0 ? heightDp : widthDp / 4;
        this.color = color;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is not used in this stub, while the real SDK shows its dislike dialog in it.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Always the browser type in this stub; a real ad reports its own interaction type.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public List<FilterWord> getFilterWords() {
        return new ArrayList<>();
    }

    /** A placeholder has a single picture, so there is nothing to rotate. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void render() {
        view = new Placeholder(context, color, "AD", "\u00d7",
                () -> listener.onAdShow(view, getInteractionType()),
                () -> listener.onAdClicked(view, getInteractionType()),
                this::close);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                Placeholder.dp2px(context, widthDp), Placeholder.dp2px(context, heightDp)));
        Placeholder.later(() -> listener.onRenderSuccess(view, widthDp, heightDp), 0);
    }

    /** Drops the listeners and the view; a destroyed ad is not used again. */
    public void destroy() {
        listener = null;
        dislike = null;
        downloadListener = null;
        view = null;
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (listener instanceof AdInteractionListener) {
            // A dismissed ad has left the screen.
            view.setVisibility(View.GONE);
            ((AdInteractionListener) listener).onAdDismiss();
        } else if (dislike != null) {
            dislike.onSelected(0, "close");
        }
    }

    /** Shows the rendered placeholder in a dialog over the activity; closing it dismisses the ad. */
    public void showInteractionExpressAd(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(view, view.getLayoutParams());
        dialog.setOnDismissListener(d -> {
            dialog = null;
            ((AdInteractionListener) listener).onAdDismiss();
        });
        dialog.show();
    }
}
