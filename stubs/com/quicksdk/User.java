// Stand-in for the sign-in/billing SDK's user service: sign-in gives a local user, kept on the
// device, with a new token each time; the last role info is kept so a test can read it.
package com.quicksdk;

import android.app.Activity;
import android.content.SharedPreferences;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public GameRoleInfo lastRoleInfo;
    public boolean lastRoleIsCreate;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("quicksdk_standin", Activity.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("uid", uid).apply();
        }
        UserInfo user = new UserInfo(uid, "guest_" + uid, UUID.randomUUID().toString());
        Sdk.getInstance().record("login " + uid);
        Sdk.getInstance().listener.onLogin(user);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        lastRoleInfo = roleInfo;
        lastRoleIsCreate = isCreate;
        Sdk.getInstance().record("setGameRoleInfo " + roleInfo + " " + isCreate);
    }
}
