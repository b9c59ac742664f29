/*
 * Fits the activity's content view above the soft keyboard. A global-layout listener measures the
 * window's visible height on each layout pass. When that height changes and the hidden part is
 * more than a quarter of the root height, the content height shrinks to the visible height;
 * otherwise it is set back to the full root height. attach keeps no reference, and the registered
 * listener keeps the instance alive.
 */
package com.yy;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardAdjuster {
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int lastVisibleHeight;

    public static void attach(Activity activity) {
        new KeyboardAdjuster(activity);
    }

    private KeyboardAdjuster(Activity activity) {
        // With no content frame or no child inside it, no listener is registered and nothing is
        // adjusted.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        this.contentView = content.getChildAt(0);
        if (this.contentView == null) {
            return;
        }
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                KeyboardAdjuster.this.adjustLayout();
            }
        });
        this.contentLayoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    private void adjustLayout() {
        int currVisibleHeight = getVisibleHeight();
        // Acting only on a change avoids calling requestLayout on every layout pass, which would
        // trigger the listener again.
        if (currVisibleHeight != this.lastVisibleHeight) {
            int rootHight = this.contentView.getRootView().getHeight();
            int keybHight = rootHight - currVisibleHeight;
            // For example, with a root of 2000 and a visible height of 1200, the hidden 800 is
            // more than 500, so the height becomes 1200. A visible height of 1900 hides 100, so
            // the height goes back to 2000.
            if (keybHight > rootHight / 4) {
                this.contentLayoutParams.height = rootHight - keybHight;
            } else {
                this.contentLayoutParams.height = rootHight;
            }
            this.contentView.requestLayout();
            this.lastVisibleHeight = currVisibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
