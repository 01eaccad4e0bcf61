/*
 * Creates and destroys the EGL context that RenderThread draws with, always asking for client
 * version 2 and no shared context.
 */
package com.dradanex;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/** Creates an OpenGL ES 2 context, the version the engines ask for. */
public class DefaultContextFactory implements GLSurfaceView.EGLContextFactory {

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // Key/value attribute pairs closed by EGL_NONE. Passing EGL_NO_CONTEXT as the share
        // context means no objects are shared with other contexts.
        int[] attributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
