package com.oplus.gallery.business_lib.model.data.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an INI file: "[section]" headers followed by "option = value" lines. Lines starting with
 * '#' or ';' are comments. Options before the first header belong to the section "".
 */
public class IniEditor {
    private final Map<String, Map<String, String>> sections = new HashMap<>();

    /**
     * Adds the sections and options read from input; a later option of the same name wins. The
     * stream is read to its end but not closed.
     */
    public void load(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        Map<String, String> current = section("");
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                current = section(line.substring(1, line.length() - 1).trim());
                continue;
            }
            int separator = line.indexOf('=');
            if (separator < 0) {
                separator = line.indexOf(':');
            }
            if (separator > 0) {
                current.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
            }
        }
    }

    /**
     * The value of option in section, or null when either is missing.
     */
    public String get(String section, String option) {
        Map<String, String> options = sections.get(section);
        return (options != null) ? options.get(option) : null;
    }

    private Map<String, String> section(String name) {
        Map<String, String> options = sections.get(name);
        if (options == null) {
            options = new HashMap<>();
            sections.put(name, options);
        }
        return options;
    }
}
