/*
 * Hides the system bars for a fullscreen game, and fetches a zip over HTTP and unpacks it for the
 * game's update call. preloadGame runs the download on a thread of its own and posts one reply
 * back to the UI thread. unzip streams each entry from the connection straight to disk under the
 * given folder, creating folders as it goes. Any IOException from connecting, reading or writing,
 * or a download with no zip entries at all, becomes the updateerror reply.
 */
package org.egret.launcher.JianShengSdk;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Window helpers and the game package download behind the game's update call.
 */
public class Utils {

    /**
     * Only delegates, so both names set the same flags.
     */
    public static void hideNavigation(Activity activity) {
        hideNavigationKeys(activity);
    }

    /** Hides the navigation keys and the status bar until the user swipes them back. */
    public static void hideNavigationKeys(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Downloads the zip at url off the UI thread and unpacks it into the launcher's preloadPath,
     * then replies update with body on the UI thread; any failure replies updateerror with "".
     */
    public static void preloadGame(final MainActivity activity, final String url, final String body) {
        // Read once on the calling thread, so a later change to preloadPath does not move a
        // download that has already started.
        final String preloadPath = activity.getLauncher.preloadPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = "update";
                String value = body;
                // MalformedURLException is an IOException, so a url that does not parse, such as
                // an empty one, also replies updateerror.
                try {
                    unzip(url, new File(preloadPath));
                } catch (IOException e) {
                    Log.e("Utils", "preloadGame failed: " + e);
                    name = "updateerror";
                    value = "";
                }
                final String replyName = name;
                final String replyValue = value;
                // Posting through runOnUiThread means callExternalInterface always runs on the UI
                // thread, and only after the whole unzip has finished or failed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.getLauncher.callExternalInterface(replyName, replyValue);
                    }
                });
            }
        }).start();
    }

    private static void unzip(String url, File dir) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int files = 0;
        try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
            byte[] buffer = new byte[8192];
            // files counts every entry, folders included. A 404 makes getInputStream throw before
            // this loop starts, so a missing package replies updateerror.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; files++) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may list a file without its folders, e.g. game/main.js alone, so each
                // file's parent folder is created first.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, which ends this copy;
                    // getNextEntry then moves on.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } finally {
            // Disconnects in finally, so the connection is released whether the copy ended
            // normally or failed.
            connection.disconnect();
        }
        // A body that is not a zip yields no entry at all. For example "not a zip" gives 0 here
        // and becomes an IOException like any other failure.
        if (files == 0) {
            throw new IOException("no game files in " + url);
        }
        Log.e("Utils", "preloadGame unpacked " + files + " entries into " + dir);
    }
}
