// Stand-in for the sign-in/billing SDK's entry point. It signs in nobody and bills nothing: it
// keeps and logs what it is handed and reports results to the one listener it is given.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class Sdk {
    static final String TAG = "QuickSdkStandIn";
    private static final Sdk instance = new Sdk();

    public interface Listener {
        void onLogin(UserInfo user);
        void onPay(OrderInfo order, boolean paid);
        void onExit();
    }

    /** The calls it was handed, in order, so a test can read them. */
    public final List<String> calls = new ArrayList<>();
    Listener listener;

    public static Sdk getInstance() {
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void init(Activity activity, String productCode, String productKey) {
        record("init " + productCode + " " + productKey);
    }

    public void onCreate(Activity activity) { record("onCreate"); }
    public void onStart(Activity activity) { record("onStart"); }
    public void onRestart(Activity activity) { record("onRestart"); }
    public void onResume(Activity activity) { record("onResume"); }
    public void onPause(Activity activity) { record("onPause"); }
    public void onStop(Activity activity) { record("onStop"); }
    public void onDestroy(Activity activity) { record("onDestroy"); }
    public void onNewIntent(Intent intent) { record("onNewIntent"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }

    /** Leaves at once: the exit is reported straight back, once a listener is set. */
    public void exit(Activity activity) {
        record("exit");
        if (listener != null) {
            listener.onExit();
        }
    }

    void record(String call) {
        Log.i(TAG, call);
        calls.add(call);
    }
}
