/*
 * Robolectric tests of the bridge between the game's calls and the stub SDK: login, role info
 * upload, payment, lifecycle forwarding, and exit on back. Each test starts from a launched
 * activity with every permission granted. Results are read either as replies returned by
 * Start.call, or from the fields and the call list that the stub classes keep. The tests pin down
 * how the handlers reached through callFromGame map JSON bodies onto the SDK's entities.
 */
package org.egret.launcher.JianShengSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.quicksdk.Payment;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickServiceTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Permissions are granted before launch, so startup, SDK init included, has finished when
     * launch returns.
     */
    @Before
    public void launchGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivityTest.PERMISSIONS);
        controller = Start.launch();
        activity = controller.get();
    }

    @Test
    public void loginRepliesTheSignedInUser() throws Exception {
        // The stub signs in a local user, so the reply is a login call whose body is JSON. Only
        // the presence of uid, userName and token is checked, because the stub's token changes on
        // every sign-in.
        List<String> replies = Start.call(activity.getLauncher, "login", "{}");
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).startsWith("login "));
        JSONObject user = new JSONObject(replies.get(0).substring("login ".length()));
        assertFalse(user.getString("uid").isEmpty());
        assertFalse(user.getString("userName").isEmpty());
        assertFalse(user.getString("token").isEmpty());
    }

    @Test
    public void roleInfoReachesSdkWithFlagForDatatypeFiveAlone() {
        // Per these two calls, datatype 5 is sent as a role creation and datatype 1 is not. Each
        // other field maps onto one GameRoleInfo value, e.g. username to the role name and uid to
        // the role id.
        activity.getLauncher.callFromGame("uploadRoleInfo", "{\"datatype\":\"5\",\"serverId\":\"s1\",\"serverName\":\"One\","
                + "\"username\":\"hero\",\"uid\":\"42\",\"userRoleBalance\":\"7\",\"vipLevel\":\"3\",\"userRoleLevel\":\"20\","
                + "\"partyName\":\"guild\",\"createRoleTime\":\"1700000000\"}");
        GameRoleInfo role = User.getInstance().lastRoleInfo;
        assertTrue(User.getInstance().lastRoleIsCreate);
        assertEquals(Arrays.asList("s1", "One", "hero", "42", "7", "3", "20", "guild", "1700000000"), Arrays.asList(
                role.getServerID(), role.getServerName(), role.getGameRoleName(), role.getGameRoleID(), role.getGameBalance(),
                role.getVipLevel(), role.getGameUserLevel(), role.getPartyName(), role.getRoleCreateTime()));

        // Fields missing from the body become empty strings, not null, as the serverName check
        // shows.
        activity.getLauncher.callFromGame("uploadRoleInfo", "{\"datatype\":\"1\",\"uid\":\"42\"}");
        assertFalse(User.getInstance().lastRoleIsCreate);
        assertEquals("42", User.getInstance().lastRoleInfo.getGameRoleID());
        assertEquals("", User.getInstance().lastRoleInfo.getServerName());
    }

    @Test
    public void payHandsOrderAndRoleToPaymentByProductRules() {
        // Cleared so that a call which never reaches Payment leaves it null.
        Payment.getInstance().lastOrder = null;
        activity.getLauncher.callFromGame("pay", "{\"money\":6800,\"proid\":\"gold68\",\"pname\":\"x\",\"cpOrderNo\":\"A1\","
                + "\"zoneId\":\"s1\",\"zoneName\":\"One\",\"userName\":\"hero\",\"uid\":\"42\",\"level\":\"20\",\"vip\":\"3\"}");
        OrderInfo order = Payment.getInstance().lastOrder;
        // money is in cents: 6800 gives amount 68, and count is ten times the amount, 680. With
        // pname x the goods name is 钻石, and the goods id is proid.
        assertEquals(68, order.getAmount(), 0);
        assertEquals(680, order.getCount());
        assertEquals("钻石", order.getGoodsName());
        assertEquals("gold68", order.getGoodsID());
        assertEquals("A1", order.getCpOrderID());
        // cpOrderNo fills both the order id and the extras.
        assertEquals("A1", order.getExtrasParams());
        GameRoleInfo role = Payment.getInstance().lastRoleInfo;
        assertEquals(Arrays.asList("s1", "One", "hero", "42", "20", "3"), Arrays.asList(role.getServerID(),
                role.getServerName(), role.getGameRoleName(), role.getGameRoleID(), role.getGameUserLevel(), role.getVipLevel()));

        // 650 cents gives 6, so the amount is cut down to whole units. proid month gives count 1
        // instead of ten times the amount, and a pname other than x is kept as the goods name.
        activity.getLauncher.callFromGame("pay", "{\"money\":650,\"proid\":\"month\",\"pname\":\"月卡\",\"cpOrderNo\":\"B2\"}");
        order = Payment.getInstance().lastOrder;
        assertEquals(6, order.getAmount(), 0);
        assertEquals(1, order.getCount());
        assertEquals("月卡", order.getGoodsName());

        Payment.getInstance().lastOrder = null;
        // A body that is not JSON must never reach Payment. Idle lets any posted work run before
        // the check.
        activity.getLauncher.callFromGame("pay", "not json");
        Start.idle();
        assertNull(Payment.getInstance().lastOrder);
    }

    @Test
    public void lifecycleReachesSdk() {
        List<String> calls = Sdk.getInstance().calls;
        calls.clear();
        // Each controller step drives one lifecycle stage. The expected list shows every stage
        // forwarded once, in the order Android calls them, with restart followed by start and
        // resume.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        // Called directly; only the request and result codes, 7 and -1, appear in the recorded
        // call.
        activity.onActivityResult(7, -1, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult 7 -1", "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void backAsksSdkToExitAndFinishes() {
        List<String> calls = Sdk.getInstance().calls;
        calls.clear();
        // A back key down starts the SDK exit. The stub reports onExit at once, and QuickService's
        // handler for it finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Start.idle();
        assertEquals(Arrays.asList("exit"), calls);
        assertTrue(activity.isFinishing());
    }
}
