/*
 * Runs a GL live wallpaper whose engine wires a native simulation bridge, a graphics context and a
 * scene controller together. onCreate builds these in a fixed order: it picks GL ES 2, starts a
 * render thread that draws the scene, sizes the scene and bridge, then loads assets and stored
 * settings and pushes Settings.current into the bridge. Later visibility changes re-push the
 * settings, consume one-shot reset flags, and pause or resume the bridge and graphics context.
 * Size and touch events are forwarded outward.
 */
package com.dradanex;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class NewWallpaperService extends GLWallpaperService {

    /**
     * Points at the engine whose onCreate ran most recently; each new engine overwrites it, and
     * onDestroy leaves it set.
     */
    public static WallpaperEngine activeEngine;

    public class WallpaperEngine extends GLWallpaperService.GLEngine {
        public GraphicsContext graphics;
        public SceneController scene;
        public NativeInterface nativeBridge;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);

            nativeBridge = new NativeInterface();

            // The GL context version may only be chosen before the render thread exists.
            if (glThread != null) {
                throw new IllegalStateException("setRenderer has already been called for this instance.");
            }
            // This must stay before the render thread is created below, because that thread and
            // SimpleConfigChooser are both built from this version.
            eglContextClientVersion = 2;

            graphics = new GraphicsContext(NewWallpaperService.this, getApplication());
            scene = new SceneController(null, nativeBridge, graphics, Settings.current);

            // Fill in default EGL helpers and start the render thread for the scene.
            if (glThread != null) {
                throw new IllegalStateException("setRenderer has already been called for this instance.");
            }
            if (eglConfigChooser == null) {
                eglConfigChooser = new BaseConfigChooser.SimpleConfigChooser(true, eglContextClientVersion);
            }
            if (eglContextFactory == null) {
                eglContextFactory = new DefaultContextFactory();
            }
            if (eglWindowSurfaceFactory == null) {
                eglWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
            }
            // The scene is passed as the renderer, so drawing runs on this thread from here on;
            // once glThread is set, both guards above would throw on a repeat.
            glThread = new RenderThread(scene, eglConfigChooser, eglContextFactory, eglWindowSurfaceFactory,
                    null, eglContextClientVersion);
            glThread.start();

            // The scene and the bridge start at the same fixed 300 by 200 size;
            // onDesiredSizeChanged later forwards new sizes to the bridge only, so these scene
            // fields stay as set here.
            scene.width = 300;
            scene.height = 200;
            nativeBridge.create(300, 200, true);

            AssetLoader.load(NewWallpaperService.this.getAssets());
            SettingsLoader.init();

            // Settings loading must follow AssetLoader.load, since a stored version of 0 falls
            // back to presets.get(0) from the loaded assets.
            SettingsStore.load(NewWallpaperService.this, Settings.current, "LWPSettings");

            int storedVersion = SettingsStore.readStoredVersion(NewWallpaperService.this);
            // A stored version of 0 takes the first preset's core values; copyCore leaves the
            // loaded quality, resolution, iteration and state fields untouched.
            if (storedVersion == 0) {
                Settings.current.copyCore(AssetLoader.presets.get(0).settings);
                SettingsLoader.apply(Settings.current, nativeBridge);
            }
            // Active colors are rebuilt and pixelScale is clamped before the first applySettings,
            // so the bridge receives the derived values.
            Settings.current.rebuildActiveColors();

            nativeBridge.applySettings(Settings.current);

            activeEngine = this;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            nativeBridge.destroy();
            graphics.stop();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                Settings.current.rebuildActiveColors();
                nativeBridge.applySettings(Settings.current);

                // Preview and non-preview engines each consume their own flag, so a reset happens
                // once per flag set and only in the matching kind of engine.
                if (!isPreview() && Settings.current.needsRefresh) {
                    nativeBridge.reset();
                    Settings.current.needsRefresh = false;
                }
                if (isPreview() && Settings.current.previewNeedsRefresh) {
                    nativeBridge.reset();
                    Settings.current.previewNeedsRefresh = false;
                }

                nativeBridge.resume();

                // The graphics context runs only when rippleOffset exceeds 0.0003; at the
                // constructor default of 0.0 it stays stopped.
                if (Settings.current.rippleOffset > 0.0003f) {
                    graphics.start();
                }
            } else {
                nativeBridge.pause();
                graphics.stop();
            }
        }

        @Override
        public void onDesiredSizeChanged(int width, int height) {
            // The bridge gets the new size before the base class handles it.
            nativeBridge.setSize(width, height);
            super.onDesiredSizeChanged(width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent motionEvent) {
            // Touches go to the shared Touch handler, and the base implementation is not called.
            Touch.handler.handle(motionEvent);
        }
    }

    @Override
    public Engine onCreateEngine() {
        // Each call makes a new engine, and that engine's onCreate then replaces activeEngine.
        return new WallpaperEngine();
    }
}
