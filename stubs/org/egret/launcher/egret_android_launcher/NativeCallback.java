// Stand-in for the game engine's launcher: the progress callback it reports to.
package org.egret.launcher.egret_android_launcher;

public interface NativeCallback {
    void onCallback(String cmd, int progress);
}
