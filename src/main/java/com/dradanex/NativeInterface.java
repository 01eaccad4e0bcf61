/*
 * Records every lifecycle, size, settings and touch call in public fields that tests read back. It
 * draws a frame by clearing the color buffer to the settings' background color. create sets the
 * size and marks the object created, and destroy clears both created and running.
 */
package com.dradanex;

import android.graphics.Color;

import javax.microedition.khronos.opengles.GL10;

/** Stand-in for the native fluid simulation and renderer: keeps its state, draws a clear. */
public class NativeInterface {
    public final Settings settings = new Settings();
    public int width;
    public int height;
    public boolean created;
    public boolean running;
    public boolean ripple;
    public int resets;
    public int touches;
    public float touchX;
    public float touchY;

    public void create(int width, int height, boolean flag) {
        setSize(width, height);
        created = true;
    }

    public void applySettings(Settings settings) {
        this.settings.copyFrom(settings);
        // Rewrites the first six entries into this instance's own array, so both activeColors
        // arrays need at least six slots.
        System.arraycopy(settings.activeColors, 0, this.settings.activeColors, 0, 6);
    }

    public void reset() {
        resets++;
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void destroy() {
        running = false;
        created = false;
    }

    public void touch(float x, float y) {
        touches++;
        touchX = x;
        touchY = y;
    }

    public void draw(GL10 gl, boolean ripple) {
        this.ripple = ripple;
        int color = settings.backgroundColor;
        // Each channel is scaled from 0–255 to 0–1 and alpha is forced to 1. For 0xFF336699 this
        // gives 0.2, 0.4, 0.6, 1.
        gl.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
