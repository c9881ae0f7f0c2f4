// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt).
package org.cocos2dx.lib;

import android.app.Activity;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    protected FrameLayout mFrameLayout;

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void preInit() {
        mFrameLayout.addView(onCreateView());
    }

    /**
     * The runnable runs on the UI thread here, whereas Cocos2d-x queues it on the GL thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
