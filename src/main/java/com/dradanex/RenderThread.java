/*
 * Runs a GLSurfaceView.Renderer on its own thread, driven by engine callbacks. The callbacks only
 * change flags under the thread's monitor and call notifyAll. run waits while the thread is paused
 * or has no surface, builds EGL when needed from the three factories, then calls the renderer and
 * swaps buffers in a loop. Only run creates and releases EGL objects, and requestExitAndWait joins
 * the thread so callers know EGL is gone.
 */
package com.dradanex;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/** Draws the renderer on its own EGL context while it has a surface and is resumed. */
public class RenderThread extends Thread {
    private final GLSurfaceView.Renderer renderer;
    private final GLSurfaceView.EGLConfigChooser configChooser;
    private final GLSurfaceView.EGLContextFactory contextFactory;
    private final GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
    private final GLSurfaceView.GLWrapper glWrapper;

    private SurfaceHolder holder;
    /**
     * Set by surfaceCreated so the next pass drops the old EGL surface and context and builds new
     * ones for the new holder.
     */
    private boolean newSurface;
    private boolean sizeChanged;
    private boolean paused;
    private boolean exit;
    private int width;
    private int height;

    private EGL10 egl;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    /** clientVersion is already in the factories. */
    public RenderThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser configChooser,
            GLSurfaceView.EGLContextFactory contextFactory,
            GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory, GLSurfaceView.GLWrapper glWrapper,
            int clientVersion) {
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.windowSurfaceFactory = windowSurfaceFactory;
        this.glWrapper = glWrapper;
    }

    public synchronized void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        newSurface = true;
        notifyAll();
    }

    public synchronized void surfaceDestroyed() {
        holder = null;
        notifyAll();
    }

    public synchronized void onWindowResize(int width, int height) {
        this.width = width;
        this.height = height;
        sizeChanged = true;
        notifyAll();
    }

    public synchronized void onPause() {
        paused = true;
        notifyAll();
    }

    public synchronized void onResume() {
        paused = false;
        notifyAll();
    }

    /**
     * The flag is set under the monitor so a waiting run wakes and sees it, and join happens
     * outside that block. If the caller is interrupted, its interrupt flag is restored and the
     * method may return before the thread ends.
     */
    public void requestExitAndWait() {
        synchronized (this) {
            exit = true;
            notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        try {
            GL10 gl = null;
            while (true) {
                boolean resized;
                SurfaceHolder target;
                synchronized (this) {
                    // Waits while the thread is paused or has no surface. Losing the surface
                    // releases EGL here, so no context outlives its window.
                    while (!exit && (paused || holder == null)) {
                        if (holder == null) releaseEgl();
                        wait();
                    }
                    if (exit) break;
                    if (newSurface) releaseEgl();
                    newSurface = false;
                    // The flags are copied and cleared under the lock, so a resize that arrives
                    // during a frame is kept for the next pass.
                    resized = sizeChanged;
                    sizeChanged = false;
                    target = holder;
                }
                // egl doubles as the "EGL is set up" flag. releaseEgl nulls it, so the next pass
                // rebuilds in order: display, config, context, surface, then the current binding.
                if (egl == null) {
                    egl = (EGL10) EGLContext.getEGL();
                    display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                    egl.eglInitialize(display, new int[2]);
                    EGLConfig config = configChooser.chooseConfig(egl, display);
                    context = contextFactory.createContext(egl, display, config);
                    surface = windowSurfaceFactory.createWindowSurface(egl, display, config, target);
                    egl.eglMakeCurrent(display, surface, surface, context);
                    // When a GLWrapper is given, it wraps the GL object once per context, and the
                    // renderer only ever sees the wrapped object.
                    gl = (GL10) (glWrapper == null ? context.getGL() : glWrapper.wrap(context.getGL()));
                    renderer.onSurfaceCreated(gl, config);
                    // A fresh context always gets onSurfaceChanged with the last size received,
                    // even if no resize came. Before any resize, that size is 0 by 0.
                    resized = true;
                }
                if (resized) renderer.onSurfaceChanged(gl, width, height);
                renderer.onDrawFrame(gl);
                egl.eglSwapBuffers(display, surface);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            releaseEgl();
        }
    }

    /**
     * Returns at once when nothing is set up. Otherwise it unbinds the context before destroying
     * the surface and the context, then terminates the display.
     */
    private void releaseEgl() {
        if (egl == null) return;
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        windowSurfaceFactory.destroySurface(egl, display, surface);
        contextFactory.destroyContext(egl, display, context);
        egl.eglTerminate(display);
        egl = null;
    }
}
