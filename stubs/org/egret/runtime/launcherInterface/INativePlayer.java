// Stand-in for the game engine's runtime interface: only the callback type that the launcher's
// native calls use. The real engine is not part of this project.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String s);
    }
}
