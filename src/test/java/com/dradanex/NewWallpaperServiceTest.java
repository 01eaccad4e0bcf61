/*
 * Robolectric tests of NewWallpaperService's engines. Each test starts engines through start, then
 * drives visibility, size, touch and destroy callbacks. It checks the state recorded in
 * NativeInterface, SceneController, GraphicsContext and the shared Settings.current, which is
 * static and is therefore replaced before every test.
 */
package com.dradanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.dradanex.NewWallpaperService.WallpaperEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import sun.misc.Unsafe;

/** Starts engines as the system does after its binder attach, which Robolectric cannot do on SDK 35. */
@RunWith(RobolectricTestRunner.class)
public class NewWallpaperServiceTest {
    /**
     * The same preferences file that SettingsStore.readStoredVersion reads lastVersion from, so
     * writes here decide whether a start counts as a first start.
     */
    private final SharedPreferences stored =
            RuntimeEnvironment.getApplication().getSharedPreferences("LWPSettings", Context.MODE_PRIVATE);

    @Before
    public void resetSettings() {
        Settings.current = new Settings();
    }

    /**
     * Creates the service, gets an engine, and allocates a platform IWallpaperEngineWrapper
     * without running its constructor. Only the wrapper's preview flag is set, and the engine
     * reads it through mIWallpaperEngine. onCreate then runs the engine's own start-up.
     */
    static WallpaperEngine start(boolean preview) throws Exception {
        NewWallpaperService service = Robolectric.setupService(NewWallpaperService.class);
        WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object wrapper = ((Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    @Test
    public void startCreatesTheEngineAndTheLastCreatedBecomesActive() throws Exception {
        // Each start makes the new engine active, so the preview started second replaces home. The
        // simulation is expected to be created at 300 by 200 with the current active colors.
        WallpaperEngine home = start(false);
        assertSame(home, NewWallpaperService.activeEngine);
        assertTrue(home.nativeBridge.created);
        assertEquals(300, home.nativeBridge.width);
        assertEquals(200, home.scene.height);
        assertTrue(home.glThread.isAlive());
        assertArrayEquals(Settings.current.activeColors, home.nativeBridge.settings.activeColors);

        WallpaperEngine preview = start(true);
        assertSame(preview, NewWallpaperService.activeEngine);
    }

    @Test
    public void shownResumesAndResetsEachEngineOnceHiddenPauses() throws Exception {
        WallpaperEngine home = start(false);
        WallpaperEngine preview = start(true);
        // Both refresh flags are raised and core values are changed before showing, so showing has
        // to apply them.
        Settings.current.needsRefresh = Settings.current.previewNeedsRefresh = true;
        Settings.current.zoomLevel = 7f;
        Settings.current.rippleOffset = 0.0003f;

        preview.onVisibilityChanged(true);
        // Shown twice, yet one reset is expected: each refresh flag triggers one reset and is then
        // cleared.
        preview.onVisibilityChanged(true);
        // Raised before home is shown. The preview, shown at 0.0003, is expected to keep its
        // ripple graphics stopped, while home starts them.
        Settings.current.rippleOffset = 0.001f;
        home.onVisibilityChanged(true);

        assertEquals(7f, home.nativeBridge.settings.zoomLevel, 0f);
        assertTrue(home.nativeBridge.running);
        assertEquals(1, home.nativeBridge.resets);
        assertEquals(1, preview.nativeBridge.resets);
        assertFalse(Settings.current.needsRefresh || Settings.current.previewNeedsRefresh);
        assertFalse(preview.graphics.isRunning());
        assertTrue(home.graphics.isRunning());

        // Hiding is expected to pause the simulation and stop the ripple graphics together.
        home.onVisibilityChanged(false);
        assertFalse(home.nativeBridge.running);
        assertFalse(home.graphics.isRunning());
    }

    @Test
    public void desiredSizeGoesToTheSimulation() throws Exception {
        WallpaperEngine engine = start(false);
        engine.onDesiredSizeChanged(640, 480);
        assertEquals(480, engine.nativeBridge.height);
    }

    @Test
    public void touchReachesTheActiveEngineOnlyWhenEnabled() throws Exception {
        WallpaperEngine home = start(false);
        WallpaperEngine preview = start(true);
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0);

        Settings.current.touchEnabled = false;
        // The event is sent to home, but touches are expected at the preview, the last engine
        // started, because Touch forwards to the active engine.
        home.onTouchEvent(event);
        assertEquals(0, preview.nativeBridge.touches);

        Settings.current.touchEnabled = true;
        home.onTouchEvent(event);
        assertEquals(1, preview.nativeBridge.touches);
        assertEquals(0, home.nativeBridge.touches);
        // The raw event y of 34 arrives unchanged.
        assertEquals(34f, preview.nativeBridge.touchY, 0f);
    }

    @Test
    public void destroyEndsSimulationGraphicsAndRenderThread() throws Exception {
        WallpaperEngine engine = start(false);
        // With this offset the graphics are running after show, so the test can check that destroy
        // stops them.
        Settings.current.rippleOffset = 0.001f;
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        assertFalse(engine.nativeBridge.created);
        assertFalse(engine.graphics.isRunning());
        // Expected false right away, since the render thread is joined during destroy.
        assertFalse(engine.glThread.isAlive());
    }

    @Test
    public void sceneRecordsNewSizesAndClearsFramesToTheBackground() throws Exception {
        WallpaperEngine engine = start(false);
        Settings.current.backgroundColor = 0xFF336699;
        engine.onVisibilityChanged(true);
        List<String> calls = new ArrayList<>();
        // This GL10 proxy logs every call as its name plus arguments and returns null for all of
        // them.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args)) ? null : null);

        engine.scene.onSurfaceChanged(gl, 640, 480);
        engine.scene.onDrawFrame(gl);

        assertEquals(640, engine.scene.width);
        assertEquals(480, engine.nativeBridge.height);
        assertTrue(engine.nativeBridge.ripple);
        // 0x33, 0x66 and 0x99 over 255 give 0.2, 0.4 and 0.6, and 16384 is GL_COLOR_BUFFER_BIT.
        assertEquals(Arrays.asList("glClearColor[0.2, 0.4, 0.6, 1.0]", "glClear[16384]"), calls);
    }

    @Test
    public void firstStartAppliesTheFirstPresetAndKeepsNonCoreFields() throws Exception {
        // No lastVersion is stored, so readStoredVersion gives 0 and this is a first start.
        stored.edit().putInt("resolutionLevel", 3).putFloat("zoomLevel", 2f).commit();
        WallpaperEngine engine = start(false);

        // The stored resolutionLevel survives while the stored zoomLevel is replaced. This matches
        // copyCore, which leaves non-core fields untouched.
        assertEquals(3, Settings.current.resolutionLevel);
        assertEquals(new Settings().zoomLevel, Settings.current.zoomLevel, 0f);
        assertEquals(-16777216, Settings.current.backgroundColor);
        assertEquals(400, Settings.current.particleCount);
        assertEquals(400, engine.nativeBridge.settings.particleCount);
        // Both engines are flagged for refresh, as SettingsLoader.apply does.
        assertTrue(Settings.current.needsRefresh && Settings.current.previewNeedsRefresh);
    }

    @Test
    public void storedSettingsAreKeptAndUnknownKeysSkipped() throws Exception {
        // lastVersion 1 makes this a later start. Arrays are stored as comma-separated text, and
        // noSuchField names no Settings field.
        stored.edit().putInt("lastVersion", 1).putInt("particleCount", 7).putFloat("zoomLevel", 2.5f)
                .putBoolean("glowEnabled", true).putString("colorPalette", "1,2,3,4,5,6")
                .putString("colorEnabled", "false,true,false,true,false,true").putString("noSuchField", "x").commit();
        start(false);
        Settings settings = Settings.current;

        assertEquals(7, settings.particleCount);
        assertEquals(2.5f, settings.zoomLevel, 0f);
        assertTrue(settings.glowEnabled);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, settings.colorPalette);
        assertArrayEquals(new boolean[] {false, true, false, true, false, true}, settings.colorEnabled);
        // No preset is applied, so neither refresh flag is raised.
        assertFalse(settings.needsRefresh || settings.previewNeedsRefresh);
    }
}
