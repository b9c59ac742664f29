/*
 * Stand-in for the cocos2d-x engine's Java side (Cocos2dxActivity): only the members that the
 * shell calls. It hosts the GL view in a RelativeLayout; the engine's own GL thread is not run,
 * so runOnGLThread posts to the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext;
    protected RelativeLayout mFrameLayout;
    private GLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new RelativeLayout(this);
        mGLSurfaceView = onCreateView();
        mFrameLayout.addView(mGLSurfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void setKeepScreenOn(boolean value) {
        mGLSurfaceView.setKeepScreenOn(value);
    }

    /**
     * In cocos2d-x this queues the runnable on the GL view's render thread, so work passed here
     * does not run with a GL context.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
