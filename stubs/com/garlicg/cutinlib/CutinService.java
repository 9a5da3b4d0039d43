/*
 * Stand-in for CutinService of the cut-in host app's library (com.garlicg.cutinlib), which no
 * registry serves. Written from the cut-ins that extend it: it shows the view of create() over the
 * screen, hands each start command to start(), and takes the view off again when the cut-in
 * finishes or the service is destroyed.
 */
package com.garlicg.cutinlib;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

public abstract class CutinService extends Service {

    private View cutinView;

    /** Returns the cut-in's view, shown full screen over other apps. */
    protected abstract View create();

    /** Starts the cut-in; it calls finishCutin() when it is done. */
    protected abstract void start(Intent intent, int flags, int startId);

    /**
     * Runs when the service is destroyed. Public, because the android-all jar that the build
     * compiles against holds Context's hidden public destroy(), which this overrides.
     */
    public abstract void destroy();

    @Override
    public void onCreate() {
        super.onCreate();
        cutinView = create();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        getWindowManager().addView(cutinView, params);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        start(intent, flags, startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Takes the cut-in off the screen and stops the service. */
    public void finishCutin() {
        removeCutinView();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        destroy();
        removeCutinView();
        super.onDestroy();
    }

    private void removeCutinView() {
        if (cutinView != null) {
            getWindowManager().removeView(cutinView);
            cutinView = null;
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }
}
