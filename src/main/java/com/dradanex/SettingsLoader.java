/*
 * Static helpers over shared Settings. init resets Settings.current, and apply hands a Settings to
 * a NativeInterface and raises both refresh flags on that same object.
 */
package com.dradanex;

public class SettingsLoader {

    /** Starts Settings.current over from the constructor values, so stored values land on them. */
    public static void init() {
        Settings.current.copyFrom(Settings.defaults);
    }

    /** What a change of preset does: the simulation gets the settings and both engines refresh. */
    public static void apply(Settings settings, NativeInterface nativeBridge) {
        nativeBridge.applySettings(settings);
        settings.needsRefresh = true;
        settings.previewNeedsRefresh = true;
    }
}
