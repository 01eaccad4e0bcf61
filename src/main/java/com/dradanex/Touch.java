/*
 * A single shared handler passes raw event coordinates to the simulation of
 * NewWallpaperService.activeEngine while Settings.current.touchEnabled is set. An engine must
 * exist by then.
 */
package com.dradanex;

import android.view.MotionEvent;

/** Hands touches to the simulation of the engine that was created last. */
public class Touch {

    public static final Touch handler = new Touch();

    public void handle(MotionEvent event) {
        if (Settings.current.touchEnabled) {
            NewWallpaperService.activeEngine.nativeBridge.touch(event.getX(), event.getY());
        }
    }
}
