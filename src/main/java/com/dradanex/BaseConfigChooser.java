/*
 * Picks the EGL config for RenderThread. chooseConfig asks EGL for at most one config that matches
 * an attribute list, and it fails loudly when none exists. SimpleConfigChooser builds that list
 * from a depth flag and a client version.
 */
package com.dradanex;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** Picks the first EGL config that matches its spec. */
public class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser {
    protected final int[] configSpec;

    public BaseConfigChooser(int[] configSpec) {
        this.configSpec = configSpec;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // When one config is asked for, EGL returns its top-ranked match. A false return and a
        // zero count both mean no match. RenderThread.run does not catch the exception, so the
        // render thread ends.
        if (!egl.eglChooseConfig(display, configSpec, configs, 1, count) || count[0] == 0) {
            throw new IllegalArgumentException("No EGL config matches the spec");
        }
        return configs[0];
    }

    public static class SimpleConfigChooser extends BaseConfigChooser {
        public SimpleConfigChooser(boolean withDepthBuffer, int clientVersion) {
            // Example: (true, 2) asks for a depth size of at least 16 and the ES 2 renderable bit.
            // Any version other than 2 selects the ES 1 bit instead.
            super(new int[] {EGL10.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0, EGL10.EGL_RENDERABLE_TYPE,
                    clientVersion == 2 ? EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT, EGL10.EGL_NONE});
        }
    }
}
