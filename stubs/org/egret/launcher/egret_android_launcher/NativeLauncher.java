// Stand-in for the game engine's launcher and runtime. It runs no game: loading reports the
// progress commands to the activity's progressCallback, the cover shows until the game starts,
// and it plays the game script's part, so a caller can make a registered call by name and read
// the replies. It checks no token.
package org.egret.launcher.egret_android_launcher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeLauncher {
    private static final String TAG = "NativeLauncher";

    public String preloadPath;
    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;

    /** Every reply the game received, in order, as "name body". */
    public final List<String> replies = new ArrayList<>();

    private final NativeActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;
    private ImageView cover;

    NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    /** Shows the cover image in the root layout; the time is the real launcher's and unused here. */
    public void initViews(FrameLayout rootLayout, int coverDrawable, int time) {
        this.rootLayout = rootLayout;
        cover = new ImageView(activity);
        cover.setImageResource(coverDrawable);
        rootLayout.addView(cover, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String value) {
        Log.i(TAG, "reply to game: " + name + " " + value);
        replies.add(name + " " + value);
    }

    public void loadRuntime(String token) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report("requestingRuntime");
                report("loadingRuntime");
                report("loadingGame");
            }
        });
    }

    /**
     * The showFPS flag is ignored in this stub, which only removes the cover and reports
     * gameStarted; Egret's real launcher shows a frame-rate display when the flag is true.
     */
    public void startRuntime(boolean showFPS) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (closeLoadingViewAutomatically == 1 && cover != null) {
                    rootLayout.removeView(cover);
                    cover = null;
                }
                report("gameStarted");
            }
        });
    }

    /** The game script's part: calls a registered native interface by name on the main thread. */
    public boolean callFromGame(String name, String body) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        Log.i(TAG, "game calls: " + name + " " + body + (callback == null ? " (not registered)" : ""));
        if (callback != null) {
            callback.callback(body);
        }
        return callback != null;
    }

    private void report(String cmd) {
        if (activity.progressCallback != null) {
            activity.progressCallback.onCallback(cmd, 100);
        }
    }
}
