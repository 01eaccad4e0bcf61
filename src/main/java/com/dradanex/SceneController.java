/*
 * Renders an engine's frames through NativeInterface. Size changes are stored here and passed on.
 * Each frame asks the simulation to draw, with ripples on while the GraphicsContext is running.
 * Nothing happens at surface creation.
 */
package com.dradanex;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The renderer of an engine: hands the surface size to the simulation and has it draw each frame. */
public class SceneController implements GLSurfaceView.Renderer {
    public int width;
    public int height;

    private final NativeInterface nativeBridge;
    private final GraphicsContext graphics;

    /** first is null at the only call; the simulation holds its own copy of the settings. */
    public SceneController(Object first, NativeInterface nativeBridge, GraphicsContext graphics, Settings settings) {
        this.nativeBridge = nativeBridge;
        this.graphics = graphics;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        nativeBridge.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Read on every frame, so starting or stopping the GraphicsContext takes effect at the
        // next draw.
        nativeBridge.draw(gl, graphics.isRunning());
    }
}
