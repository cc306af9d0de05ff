/*
 * Shared launch and call helpers for the tests, plus a runnable session. launch resolves the
 * activity the manifest marks as the launcher and drives it to resumed. grantRequestedPermissions
 * answers the activity's pending request, call sends a game call and polls the main looper until a
 * reply lands or time runs out, and idle runs whatever the main looper has queued. Replies are
 * read from launcher.replies starting at its size before the call, so each call sees only replies
 * added after it began.
 */
package org.egret.launcher.JianShengSdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start, not a test: launches the manifest's launcher activity under Robolectric as Android
 * would, grants the permissions it asks for, runs to gameStarted, plays the game's calls from the
 * file named by -Dcalls (one a line: name, space, body), prints each reply and presses back last.
 * mvn test -Dtest=Start [-Dcalls=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // Sends Android log output to stdout, so the session shows the activity's and the stub's
        // messages as they happen.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        grantRequestedPermissions(activity);
        idle();
        // With no calls property the session only starts the game and presses back.
        String calls = System.getProperty("calls", "");
        if (!calls.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                // Splits at the first space only, so the body may contain spaces. For example 'pay
                // {"money": 650}' gives name pay and body {"money": 650}, and a line with no space
                // is a name with an empty body.
                int space = line.indexOf(' ');
                String name = space < 0 ? line : line.substring(0, space);
                String body = space < 0 ? "" : line.substring(space + 1);
                for (String reply : call(activity.getLauncher, name, body)) {
                    System.out.println("REPLY " + reply);
                }
            }
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // Destroys only if back actually finished the activity; an activity that stays open is
        // left as it is.
        if (activity.isFinishing()) {
            controller.pause().stop().destroy();
        }
        System.out.println("activity finishing after back: " + activity.isFinishing());
    }

    /** Opens the manifest's MAIN/LAUNCHER activity, as the home screen would. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws ClassNotFoundException {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The class name comes from the manifest's launcher entry, so the activity is found the
        // same way the home screen finds it.
        intent.setClassName(packageName, info.activityInfo.name);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the activity's startup has
        // run by the time this returns. The cast to MainActivity's controller is unchecked until
        // get() is used as a MainActivity.
        return (ActivityController<MainActivity>) Robolectric.buildActivity(type, intent).setup();
    }

    /** Answers the activity's last permission request as a user who grants it all. */
    static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // No request means the activity already held every permission, so there is nothing to
        // answer.
        if (request == null) {
            return;
        }
        // Granting in the shadow application first makes later permission checks agree with the
        // results passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Makes a game call and waits up to three seconds for its replies. */
    static List<String> call(NativeLauncher launcher, String name, String body) throws InterruptedException {
        // Marks where this call's replies begin, since replies holds every reply the launcher has
        // sent.
        int before = launcher.replies.size();
        launcher.callFromGame(name, body);
        // Waits only until the first new reply arrives or three seconds pass. Replies posted after
        // the first are not waited for, and on a time-out the returned list is empty.
        for (long end = System.currentTimeMillis() + 3000;
                launcher.replies.size() == before && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        // Returns a view of replies from before onward, not a copy.
        return launcher.replies.subList(before, launcher.replies.size());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
