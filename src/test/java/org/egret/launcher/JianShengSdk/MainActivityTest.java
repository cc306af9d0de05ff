/*
 * Robolectric tests of MainActivity's startup as the launcher intent opens it. They cover the
 * fullscreen window, the navigation keys hidden again on focus, the permission request and the
 * settings dialog shown on denial, the cover image while the runtime loads, the retry after a
 * runtime failure, the covers added on tall screens, and the manifest values the game can read.
 * Activities come from Start.launch. Startup progress is counted from MainActivity's exact log
 * messages, such as LoadingGame and GameStarted, so those messages must stay as they are.
 */
package org.egret.launcher.JianShengSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fendenia.jsgj.R;
import com.quicksdk.Sdk;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The three permissions the activity requests together, in this order; results passed to
     * onRequestPermissionsResult follow the same order.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Granting before launch means the activity finds every permission present and starts without
     * asking.
     */
    private static MainActivity grantedActivity() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Start.launch().get();
    }

    /**
     * Counts exact messages under the MainActivity tag, so each count is a total for the test so
     * far, not for one step.
     */
    private static long logCount(String message) {
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void launcherIntentOpensFullscreenActivityWithRootLayoutAndPreloadPath() throws Exception {
        MainActivity activity = grantedActivity();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue(activity.findViewById(R.id.rootLayout) instanceof FrameLayout);
        // The expected path holds the app's package name; any change to how MainActivity builds
        // preloadPath must be matched here.
        assertEquals("/sdcard/.a-egret/com.fendenia.jsgj_100/", activity.getLauncher.preloadPath);
    }

    @Test
    public void regainingFocusHidesNavigationKeysAgain() throws Exception {
        MainActivity activity = grantedActivity();
        // Clearing the flags by hand stands in for the bars coming back. Losing focus must leave
        // them as they are; only regaining focus hides them again.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(false);
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());
        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void grantedPermissionsStartAtOnce() throws Exception {
        grantedActivity();
        assertEquals(1, logCount("GameStarted"));
    }

    @Test
    public void missingPermissionAsksForAllAndDenialShowsReusedSettingsDialog() throws Exception {
        // Only one of the three is granted, yet the activity must ask for all three, not just the
        // two missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> controller = Start.launch();
        MainActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 100 is the request code the activity uses, and the results below are passed back with
        // the same code.
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        assertEquals(0, logCount("LoadingGame"));

        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so a single denial among the three
        // is enough to show the dialog.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, -1, 0});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("已禁用必须权限，请手动授予", shadowOf(dialog).getMessage().toString());
        // The positive button dismisses the dialog and opens this app's details page in the system
        // settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.fendenia.jsgj", settings.getDataString());
        shadowOf(activity).clearNextStartedActivities();

        // A second denial must show the same dialog object again rather than build a new one.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{-1, -1, -1});
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        // The negative button only dismisses the dialog: no activity is started and the game still
        // does not load.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, logCount("LoadingGame"));

        // Granted in the system settings, then back to the game: startup runs on return.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Coming back from settings runs restart and resume. Startup must then run exactly once,
        // now that the permissions are granted.
        controller.pause().stop().restart().resume();
        Start.idle();
        assertEquals(1, logCount("GameStarted"));
    }

    @Test
    public void grantedResultShowsCoverLoadsRuntimeToGameStartedAndRetries() throws Exception {
        // Launched without granting, so startup waits for the result passed in next.
        MainActivity activity = Start.launch().get();
        List<String> sdkCalls = Sdk.getInstance().calls;
        // Clearing the stub's call list drops the calls made during launch, so only those caused
        // by the grant remain.
        sdkCalls.clear();
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0, 0});
        // Granting runs SDK init with the product code and key, then the SDK's onCreate, in that
        // order.
        assertEquals(Arrays.asList("init " + MainActivity.productCode + " " + MainActivity.productKey, "onCreate"), sdkCalls);
        FrameLayout root = activity.findViewById(R.id.rootLayout);
        // The cover image is the root layout's only child until the game starts.
        assertEquals(1, root.getChildCount());
        assertEquals(R.drawable.mtcover, shadowOf(((ImageView) root.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // Idling the main looper lets the runtime load, and GameStarted removes the cover, leaving
        // the root empty.
        Start.idle();
        assertEquals(1, logCount("LoadingGame"));
        assertEquals(1, logCount("GameStarted"));
        assertEquals(0, root.getChildCount());

        // progressCallback is private in NativeActivity, so reflection fetches it to deliver
        // retryRequestingRuntime directly.
        Field field = NativeActivity.class.getDeclaredField("progressCallback");
        field.setAccessible(true);
        ((NativeCallback) field.get(activity)).onCallback("retryRequestingRuntime", 0);
        // The retry is delayed. After 900 ms no new start has happened, and by 1100 ms a second
        // RequestingRuntime and GameStarted are logged, so the delay lies between the two.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(1, logCount("GameStarted"));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, logCount("RequestingRuntime"));
        assertEquals(2, logCount("GameStarted"));
    }

    /**
     * Sleeps 1.5 s of real time before idling, so covers added after a delay are in place. Every
     * child must then be the yichukuang image, and the number of children is returned.
     */
    private static int coversAfterASecond() throws Exception {
        MainActivity activity = grantedActivity();
        Thread.sleep(1500);
        Start.idle();
        FrameLayout root = activity.findViewById(R.id.rootLayout);
        int covers = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            ImageView view = (ImageView) root.getChildAt(i);
            assertEquals(R.drawable.yichukuang, shadowOf(view.getDrawable()).getCreatedFromResId());
            covers++;
        }
        return covers;
    }

    @Test
    @Config(qualifiers = "w1080dp-h2340dp-mdpi")
    public void tallScreenGetsTopAndBottomCovers() throws Exception {
        assertEquals(2, coversAfterASecond());
    }

    @Test
    @Config(qualifiers = "w1080dp-h2160dp-mdpi")
    public void screenOfExactlyTwoToOneGetsNoCovers() throws Exception {
        assertEquals(0, coversAfterASecond());
    }

    @Test
    public void manifestValuesReplyUnderTheirOwnNames() throws Exception {
        MainActivity activity = grantedActivity();
        // Each manifest value comes back as a reply named after the call, followed by a space and
        // the value.
        assertEquals(Arrays.asList("getOwner fendenia"), Start.call(activity.getLauncher, "getOwner", ""));
        assertEquals(Arrays.asList("tishen 0"), Start.call(activity.getLauncher, "tishen", ""));
        assertEquals(Arrays.asList("getXmlData {\"showbh_top\":\"1\"}"), Start.call(activity.getLauncher, "getXmlData", ""));
        // A meta-data key that is not in the manifest gives the empty string, not null.
        assertEquals("", activity.getMeta("absent"));
    }
}
