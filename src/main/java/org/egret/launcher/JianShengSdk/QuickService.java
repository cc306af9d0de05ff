/*
 * Keeps one Activity and forwards each activity lifecycle callback to the SDK singleton with it,
 * so initWithActivity must run first; until then the activity field is null. initWithActivity
 * registers a listener and then inits the SDK with MainActivity's product code and key. Through
 * that listener, a signed-in user goes to the game as a "login" call with uid, userName and token
 * in JSON, a payment result is only logged, and an exit report finishes the activity. doLogin and
 * doExit only start those flows, and their results arrive through the listener.
 */
package org.egret.launcher.JianShengSdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the activity's lifecycle, sign-in and exit to the sign-in/billing SDK, and the SDK's
 * results back to the game or the activity.
 */
public class QuickService {

    private static final QuickService instance = new QuickService();
    /**
     * Set by initWithActivity and used by every forwarded call and by the listener. The login
     * reply casts it to MainActivity, so it must be that class.
     */
    private Activity activity = null;

    public static QuickService getInstance() {
        return instance;
    }

    public void initWithActivity(Activity activity) {
        this.activity = activity;
        // The listener is set before init, so it is already in place for any result reported from
        // init onward.
        Sdk.getInstance().setListener(new Sdk.Listener() {
            @Override
            public void onLogin(UserInfo user) {
                try {
                    // Builds {"uid":…,"userName":…,"token":…} and hands it to the game as the
                    // login reply. A JSONException is only printed, and the game then gets no
                    // reply.
                    JSONObject json = new JSONObject();
                    json.put("uid", user.getUID());
                    json.put("userName", user.getUserName());
                    json.put("token", user.getToken());
                    ((MainActivity) QuickService.this.activity).getLauncher.callExternalInterface("login", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPay(OrderInfo order, boolean paid) {
                // Only logs a line such as "pay A1 unpaid"; nothing is sent back to the game for
                // either outcome.
                Log.e("QuickService", "pay " + order.getCpOrderID() + (paid ? " paid" : " unpaid"));
            }

            @Override
            public void onExit() {
                // Finishing on the SDK's exit report is what closes the game after doExit.
                QuickService.this.activity.finish();
            }
        });
        Sdk.getInstance().init(activity, MainActivity.productCode, MainActivity.productKey);
    }

    public void onCreate(Bundle savedInstanceState) {
        Sdk.getInstance().onCreate(activity);
    }

    public void onStart() {
        Sdk.getInstance().onStart(activity);
    }

    public void onRestart() {
        Sdk.getInstance().onRestart(activity);
    }

    public void onResume() {
        Sdk.getInstance().onResume(activity);
    }

    public void onPause() {
        Sdk.getInstance().onPause(activity);
    }

    public void onStop() {
        Sdk.getInstance().onStop(activity);
    }

    public void onDestroy() {
        Sdk.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Returns no result; the user arrives later through the listener's onLogin.
     */
    public void doLogin() {
        User.getInstance().login(activity);
    }

    public void doExit() {
        Sdk.getInstance().exit(activity);
    }
}
