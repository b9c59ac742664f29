/*
 * Shared part of the plain stand-ins for the two ad SDKs (com.bytedance.sdk.openadsdk and
 * com.kwad.sdk), which can't be had here: answers come later on the main looper, a load needs a
 * network connection, and an ad is a placeholder view of one solid colour with the word "AD"
 * (or a caption) and a close control. It reports its first time on screen, a tap on it and a tap
 * on the close control.
 */
package adstub;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Placeholder extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Delay of every SDK answer, as if it came over the network. */
    public static final long ANSWER_DELAY_MS = 100;

    private final Runnable onShow;
    private boolean shown = false;

    public Placeholder(Context context, int color, String caption, String closeText,
                       Runnable onShow, Runnable onClick, Runnable onClose) {
        super(context);
        this.onShow = onShow;
        setBackgroundColor(color);
        TextView label = new TextView(context);
        label.setText(caption);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText(closeText);
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setPadding(12, 4, 12, 4);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> later(onClick, 0));
        close.setOnClickListener(v -> later(onClose, 0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkShown();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkShown();
    }

    private void checkShown() {
        if (!shown && isAttachedToWindow() && isShown()) {
            shown = true;
            later(onShow, 0);
        }
    }

    public static void later(Runnable r, long delayMs) {
        if (r != null) {
            MAIN.postDelayed(r, delayMs);
        }
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    /**
     * Answers onError later and returns true when a load can't be served: before init, with an
     * invalid id, or without a network connection. codes holds the SDK's code for each, in order.
     */
    public static boolean refused(Context context, boolean initialized, boolean validId, int[] codes,
                                  ErrorListener listener) {
        final int i = !initialized ? 0 : !validId ? 1 : !networkConnected(context) ? 2 : -1;
        if (i < 0) {
            return false;
        }
        final String message = new String[] {"sdk not initialized", "invalid id", "no network connection"}[i];
        later(() -> listener.onError(codes[i], message), ANSWER_DELAY_MS);
        return true;
    }

    public static boolean networkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
