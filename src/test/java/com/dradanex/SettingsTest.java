/*
 * Unit tests of how Settings copies fields, converts percentages and rebuilds its active colors.
 */
package com.dradanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {

    /**
     * The fields that copyCore must leave alone and copyFrom must copy, boxed into one array so
     * whole sets compare at once.
     */
    private static Object[] nonCore(Settings settings) {
        return new Object[] {settings.resolutionLevel, settings.iterations, settings.quality, settings.enabled,
                settings.drawMode, settings.paused, settings.lastVersion};
    }

    @Test
    public void copyCoreLeavesNonCoreFieldsWhileCopyFromCopiesThemAndNeitherSharesArrays() {
        Settings source = new Settings();
        source.zoomLevel = 3f;
        source.colorPalette[0] = 5;
        source.accentEnabled[2] = false;
        source.resolutionLevel = 4;
        source.iterations = 9;
        source.quality = 2;
        source.enabled = false;
        source.drawMode = 1;
        source.paused = true;
        source.lastVersion = 7;

        Settings core = new Settings();
        core.copyCore(source);
        Settings full = new Settings();
        full.copyFrom(source);
        // Changed after both copies. Both copies still seeing 5 shows that neither shares the
        // source array.
        source.colorPalette[0] = 6;

        assertEquals(3f, core.zoomLevel, 0f);
        assertEquals(false, core.accentEnabled[2]);
        assertArrayEquals(nonCore(new Settings()), nonCore(core));
        assertArrayEquals(nonCore(source), nonCore(full));
        assertEquals(5, core.colorPalette[0]);
        assertEquals(5, full.colorPalette[0]);
    }

    @Test
    public void percentagesScaleBetweenMinAndMaxAndTruncateTowardZero() {
        Settings settings = new Settings();
        // 30 is halfway from 20 to 40, and percentOf(20, 40, 30) maps it back to 50.
        assertEquals(30f, settings.interpolate(20f, 40f, 50f), 1e-6f);
        assertEquals(0.257f, settings.fromPercent(25.7f), 1e-6f);
        assertEquals(50, settings.percentOf(20f, 40f, 30f));
        // 0.257 gives 25.7, truncated to 25. Truncation goes toward zero, so -0.257 gives -25
        // rather than -26.
        assertEquals(25, settings.toPercent(0.257f));
        assertEquals(-25, settings.toPercent(-0.257f));
    }

    @Test
    public void rebuildActiveColorsPacksPaletteThenWritesAccentsOverItAndClampsPixelScale() {
        Settings settings = new Settings();
        settings.colorPalette = new int[] {10, 11, 12, 13, 14, 15};
        settings.colorEnabled = new boolean[] {false, true, false, true, false, true};
        settings.accentEnabled = new boolean[] {false, true, false};
        settings.pixelScale = 4f;
        settings.rebuildActiveColors();
        // The enabled palette entries 11, 13 and 15 pack into the first slots. The one enabled
        // accent, index 1, is then written into slot 0 over 11. Unused slots stay 0.
        assertArrayEquals(new int[] {settings.accentColors[1], 13, 15, 0, 0, 0}, settings.activeColors);
        // pixelScale is clamped into 1.5–3.5: 4 becomes 3.5, and below that 1 becomes 1.5.
        assertEquals(3.5f, settings.pixelScale, 0f);

        settings.pixelScale = 1f;
        settings.rebuildActiveColors();
        assertEquals(1.5f, settings.pixelScale, 0f);
    }
}
