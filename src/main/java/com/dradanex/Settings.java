/*
 * Holds the wallpaper's tunable parameters as plain public fields, with a shared current instance
 * that the engine loads, passes to the native bridge and consults on visibility changes. The
 * constructor supplies defaults. copyCore and copyFrom copy values between instances without
 * sharing arrays, and the percent helpers map 0 to 100 values onto float ranges.
 * rebuildActiveColors derives activeColors from the palette and accent flags and clamps
 * pixelScale; the engine calls it before each applySettings.
 */
package com.dradanex;

public class Settings {

    /**
     * Both static instances start with the constructor values; current is the one the engine loads
     * into, mutates and sends to the bridge.
     */
    public static Settings defaults = new Settings();
    public static Settings current = new Settings();

    public int blendMode;
    public float dragRate;
    public float ambientStrength;
    public float tiltX;
    public float tiltY;
    public int sensorMode;
    public int sensorAxis;
    public boolean reverseGravity;
    public boolean showTrails;
    public boolean wrapEdges;
    public int shapeType;
    public boolean mirrored;
    public int brushStyle;
    public int brushSize;
    public float rotationSpeed;
    public float zoomLevel;
    public float edgeSoftness;
    public float scaleFactor;
    public float gravityX;
    public int particleCount;
    public float viscosityStep;
    public boolean glowEnabled;
    public float particleSize;
    public float particleSpeed;
    public int quality;
    public int fluidIndex;
    /**
     * Six palette colors are paired by index with six enable flags; copyCore and
     * rebuildActiveColors index both arrays up to 5, so each must hold at least six entries.
     */
    public int[] colorPalette;
    public boolean[] colorEnabled;
    public int backgroundColor;
    public boolean dynamicColor;
    public int outlineColor;
    public float rippleOffset;
    public int loopCount;
    public boolean pulseEnabled;

    public float redBias;
    public float greenBias;
    public float blueBias;
    public float alphaFalloff;
    public float shadowDepth;

    public boolean touchEnabled;
    public float touchRadius;
    public float touchStrength;
    public int touchMode;
    public float smoothing;

    public float lightX;
    public float lightY;
    public boolean invertColors;

    public boolean autoRotate;
    public boolean lockAspect;
    public float cameraDistance;
    public float cameraFov;
    public boolean debugOverlay;
    public int frameCap;
    public float pixelScale;

    /**
     * Three accent colors are paired by index with three enable flags, and are read up to index 2.
     */
    public int[] accentColors;
    public boolean[] accentEnabled;
    public int resolutionLevel;
    public int iterations;

    public boolean animated;
    public boolean enabled;
    public int drawMode;

    /**
     * These are one-shot requests consumed in the engine's onVisibilityChanged: needsRefresh by a
     * non-preview engine and previewNeedsRefresh by a preview one, each cleared after the bridge
     * is reset.
     */
    public boolean needsRefresh;
    public boolean previewNeedsRefresh;
    public boolean paused;

    /**
     * Output of rebuildActiveColors; neither copy method touches it, so each instance keeps its
     * own values until it is rebuilt.
     */
    public int[] activeColors;

    public int lastVersion;

    /**
     * Fields not assigned here, such as ambientStrength, tiltX, sensorMode and reverseGravity,
     * keep Java's zero or false defaults.
     */
    public Settings() {
        colorPalette = new int[6];
        colorEnabled = new boolean[6];
        accentColors = new int[3];
        accentEnabled = new boolean[3];
        animated = true;
        needsRefresh = false;
        previewNeedsRefresh = false;
        activeColors = new int[6];

        blendMode = 0;
        dragRate = 0.00015f;
        scaleFactor = 1.0f;
        gravityX = 0.0f;
        particleCount = 0;
        viscosityStep = 0.0005f;
        glowEnabled = false;
        particleSize = 0.0013f;
        particleSpeed = 40.0f;
        fluidIndex = 0;

        // Only the first three palette slots start enabled; slots 3 to 5 hold the same value as
        // backgroundColor.
        for (int i = 0; i < 3; i++) colorEnabled[i] = true;
        for (int i = 3; i < 6; i++) colorEnabled[i] = false;

        colorPalette[5] = colorPalette[4] = colorPalette[3] = -1118482;
        colorPalette[2] = -12303105;
        colorPalette[1] = -12255420;
        colorPalette[0] = -48060;

        for (int i = 0; i < 3; i++) accentEnabled[i] = true;
        // The accents repeat palette entries 0 to 2 in the same order.
        accentColors[0] = -48060;
        accentColors[1] = -12255420;
        accentColors[2] = -12303105;

        backgroundColor = -1118482;
        showTrails = true;
        wrapEdges = false;
        shapeType = 0;
        mirrored = false;
        brushSize = 0;
        brushStyle = 0;
        rotationSpeed = 650.0f;
        zoomLevel = 15.0f;
        edgeSoftness = 10.0f;
        dynamicColor = false;
        outlineColor = -5855578;
        loopCount = 0;
        rippleOffset = 0.0f;
        pulseEnabled = false;
        redBias = 0.3f;
        greenBias = 0.3f;
        blueBias = 0.3f;
        alphaFalloff = 0.1f;
        shadowDepth = 0.5f;
        touchEnabled = false;
        touchRadius = 1.0f;
        touchStrength = 1.0f;
        touchMode = -1;
        smoothing = 0.0f;
        lightX = 0.5f;
        lightY = 0.5f;
        invertColors = false;
        autoRotate = true;
        lockAspect = false;
        cameraDistance = 3.0f;
        cameraFov = 0.5f;
        debugOverlay = false;
        frameCap = 0;
        pixelScale = 2.5f;
        resolutionLevel = 1;
        iterations = 4;
        quality = 1;
        drawMode = 0;
        enabled = true;
        paused = false;
        lastVersion = 0;
    }

    /**
     * A full copy: copyCore plus the quality, resolution, iteration, enabled, drawMode, paused and
     * lastVersion fields. animated, the refresh flags and activeColors are not copied.
     */
    public void copyFrom(Settings other) {
        copyCore(other);
        resolutionLevel = other.resolutionLevel;
        iterations = other.iterations;
        quality = other.quality;
        enabled = other.enabled;
        drawMode = other.drawMode;
        paused = other.paused;
        lastVersion = other.lastVersion;
    }

    /**
     * Copies everything a preset carries and leaves untouched the fields that copyFrom adds; the
     * engine uses it to lay preset 0 over loaded settings. Being final, subclasses cannot change
     * what it covers.
     */
    public final void copyCore(Settings other) {
        blendMode = other.blendMode;
        dragRate = other.dragRate;
        ambientStrength = other.ambientStrength;
        tiltX = other.tiltX;
        tiltY = other.tiltY;
        sensorMode = other.sensorMode;
        sensorAxis = other.sensorAxis;
        reverseGravity = other.reverseGravity;
        scaleFactor = other.scaleFactor;
        gravityX = other.gravityX;
        particleCount = other.particleCount;
        viscosityStep = other.viscosityStep;
        glowEnabled = other.glowEnabled;
        particleSize = other.particleSize;
        particleSpeed = other.particleSpeed;
        showTrails = other.showTrails;
        wrapEdges = other.wrapEdges;
        mirrored = other.mirrored;
        brushStyle = other.brushStyle;
        brushSize = other.brushSize;
        rotationSpeed = other.rotationSpeed;
        zoomLevel = other.zoomLevel;
        edgeSoftness = other.edgeSoftness;
        shapeType = other.shapeType;
        fluidIndex = other.fluidIndex;

        // Arrays are copied element by element, so the two instances never share array storage;
        // the other instance's arrays must be at least this long.
        for (int i = 0; i < 6; i++) {
            colorPalette[i] = other.colorPalette[i];
            colorEnabled[i] = other.colorEnabled[i];
        }
        for (int i = 0; i < 3; i++) {
            accentColors[i] = other.accentColors[i];
            accentEnabled[i] = other.accentEnabled[i];
        }
        backgroundColor = other.backgroundColor;
        dynamicColor = other.dynamicColor;
        outlineColor = other.outlineColor;
        rippleOffset = other.rippleOffset;
        loopCount = other.loopCount;
        pulseEnabled = other.pulseEnabled;
        redBias = other.redBias;
        greenBias = other.greenBias;
        blueBias = other.blueBias;
        alphaFalloff = other.alphaFalloff;
        shadowDepth = other.shadowDepth;
        touchEnabled = other.touchEnabled;
        touchRadius = other.touchRadius;
        touchStrength = other.touchStrength;
        touchMode = other.touchMode;
        smoothing = other.smoothing;
        lightX = other.lightX;
        lightY = other.lightY;
        invertColors = other.invertColors;
        autoRotate = other.autoRotate;
        lockAspect = other.lockAspect;
        cameraDistance = other.cameraDistance;
        cameraFov = other.cameraFov;
        debugOverlay = other.debugOverlay;
        frameCap = other.frameCap;
        pixelScale = other.pixelScale;
    }

    /**
     * t is a percentage that is divided by 100 before MathUtils.scaleAndOffset combines it with
     * max and min; a t of 50 passes a factor of 0.5.
     */
    public float interpolate(float min, float max, float t) {
        return MathUtils.scaleAndOffset(max, min, t / 100.0f, min);
    }

    public int percentOf(float min, float max, float value) {
        // This is the inverse direction, truncated toward zero by the int cast: with min 0, max 1
        // and value 0.256 it computes 25.6 and returns 25. When max equals min, the float division
        // yields infinity or NaN, which the cast turns into Integer.MAX_VALUE, Integer.MIN_VALUE
        // or 0.
        return (int) ((value - min) * 100.0f / (max - min));
    }

    /**
     * These are unit-range shortcuts over interpolate and percentOf.
     */
    public float fromPercent(float percent) {
        return interpolate(0.0f, 1.0f, percent);
    }

    public int toPercent(float value) {
        return percentOf(0.0f, 1.0f, value);
    }

    public void rebuildActiveColors() {
        // Enabled palette colors are packed to the front of activeColors in palette order; slots
        // past the last written one keep their earlier values.
        int index = 0;
        for (int i = 0; i < 6; i++) {
            if (colorEnabled[i]) activeColors[index++] = colorPalette[i];
        }

        // The accent pass also starts at index 0, so enabled accents overwrite the first entries
        // written above; with the defaults, both passes write the same three colors into slots 0
        // to 2.
        int colorCount = 0;
        for (int i = 0; i < 3; i++) {
            if (accentEnabled[i]) activeColors[colorCount++] = accentColors[i];
        }
        // pixelScale is clamped to the range 1.5 through 3.5 here rather than on assignment, so a
        // loaded value of 4.0 becomes 3.5 only once this method runs.
        if (pixelScale < 1.5f) pixelScale = 1.5f;
        if (pixelScale > 3.5f) pixelScale = 3.5f;
    }
}
