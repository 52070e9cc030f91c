/*
 * Picks an Invoker by the running SDK level. Level 5 and newer get one that calls the multi-touch
 * and web storage APIs. Older levels get defaults that report no pointers and zero coordinates and
 * leave storage settings alone. getInstance creates a new invoker on every call.
 */
package jp.brabemex.android.estarap1.util;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebSettings;

/**
 * SDKバージョンによって異なるAPI呼び出しを切り替える
 */
public class VersionDependentAPI {
    private VersionDependentAPI(){}

    static public boolean isSdk5OrNewer() {
        return Build.VERSION.SDK_INT >= 5;
    }

    static public Invoker getInstance() {
        Invoker invoker;
        if (Build.VERSION.SDK_INT >= 5) {
            invoker = new Sdk5Invoker();
        } else {
            invoker = new Sdk4Invoker();
        }
        return invoker;
    }

    /**
     * The base methods are the fallback: pointer count 0, coordinates 0 and no storage change.
     */
    static public abstract class Invoker {
        public int motionEventGetPointerCount(MotionEvent e) { return 0; }
        public float motionEventGetX(MotionEvent e, int no) { return 0; }
        public float motionEventGetY(MotionEvent e, int no) { return 0; }
        public void enableLocalStorage(Context c, WebSettings w) { return; }
    }
    static private class Sdk4Invoker extends Invoker {
    }

    static private class Sdk5Invoker extends Invoker {
        @Override
        public int motionEventGetPointerCount(MotionEvent e) {
            return e.getPointerCount();
        }
        @Override
        public float motionEventGetX(MotionEvent e, int no) {
            return e.getX(no);
        }
        @Override
        public float motionEventGetY(MotionEvent e, int no) {
            return e.getY(no);
        }
        @Override
        public void enableLocalStorage(Context c, WebSettings w) {
            // HTML5のlocalStorageを動作させる
            w.setDomStorageEnabled(true);
            w.setDatabaseEnabled(true);
            // Database files go in an app-private directory obtained through getDir, which creates
            // it if it is missing.
            String databasePath = c.getDir("database",
                                            Context.MODE_PRIVATE).getPath();
            w.setDatabasePath(databasePath);
        }
    }
}
