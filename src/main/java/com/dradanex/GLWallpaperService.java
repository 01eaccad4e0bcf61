/*
 * Connects wallpaper engine callbacks to a RenderThread. Surface creation, size changes, surface
 * loss, visibility and destruction are each passed to glThread, which wakes and reacts on its own
 * thread. glThread must be set before the first surface callback, because every override calls it
 * directly. Of the public fields, only glThread is read here.
 */
package com.dradanex;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/** A wallpaper service whose engines draw with OpenGL on a RenderThread. */
public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        public RenderThread glThread;
        public GLSurfaceView.EGLConfigChooser eglConfigChooser;
        public GLSurfaceView.EGLContextFactory eglContextFactory;
        public GLSurfaceView.EGLWindowSurfaceFactory eglWindowSurfaceFactory;
        public int eglContextClientVersion;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            glThread.surfaceCreated(holder);
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            glThread.onWindowResize(width, height);
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            glThread.surfaceDestroyed();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                glThread.onResume();
            } else {
                // Hiding only pauses drawing. The thread keeps its EGL context and releases it
                // only when the surface is gone.
                glThread.onPause();
            }
            super.onVisibilityChanged(visible);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Blocks until the render thread has left its loop and released EGL.
            glThread.requestExitAndWait();
        }
    }
}
