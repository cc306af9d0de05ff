// Stand-in for the sign-in/billing SDK's payment service: it bills nothing and answers unpaid;
// the last order and role are kept so a test can read them.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public OrderInfo lastOrder;
    public GameRoleInfo lastRoleInfo;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        lastOrder = order;
        lastRoleInfo = roleInfo;
        Sdk.getInstance().record("pay " + order + " " + roleInfo);
        Sdk.getInstance().listener.onPay(order, false);
    }
}
