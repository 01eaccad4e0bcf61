/*
 * Parses presets.txt from the app assets into the shared static presets list, one Preset per line.
 * Each whitespace-separated key=value pair goes through SettingsStore.set, so keys are Settings
 * field names and values are parsed by that field's type.
 */
package com.dradanex;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Reads the presets asset: one preset a line, as space-separated key=value pairs. */
public class AssetLoader {

    public static class Preset {
        public final Settings settings = new Settings();
    }

    public static final List<Preset> presets = new ArrayList<>();

    public static void load(AssetManager assets) {
        // Cleared first, so calling load again replaces the presets instead of appending to them.
        presets.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open("presets.txt")))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Preset preset = new Preset();
                for (String pair : line.trim().split("\\s+")) {
                    // Limit 2 splits only at the first '=', so a value may hold more;
                    // colorPalette=1,2,3 gives key colorPalette and value 1,2,3.
                    String[] keyValue = pair.split("=", 2);
                    SettingsStore.set(preset.settings, keyValue[0], keyValue[1]);
                }
                presets.add(preset);
            }
        } catch (IOException e) {
            throw new IllegalStateException("presets.txt cannot be read", e);
        }
    }
}
