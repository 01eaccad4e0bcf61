/*
 * Holds one on/off flag. SceneController reads it every frame and passes it to
 * NativeInterface.draw as the ripple argument. The constructor keeps neither argument.
 */
package com.dradanex;

import android.app.Application;
import android.content.Context;

/** The ripple effect: while it runs, each frame is drawn with ripples. */
public class GraphicsContext {
    private boolean running;

    public GraphicsContext(Context context, Application application) {
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
