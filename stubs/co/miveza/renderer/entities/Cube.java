// Stand-in for the photo filter renderer SDK (outside code that no registry serves): only what the app calls.
package co.miveza.renderer.entities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A 3D colour lookup table read from the text ".cube" format: LUT_3D_SIZE N followed by N^3 lines
 * of "r g b", red changing fastest. Values are kept as floats, three per entry.
 */
public class Cube {
    public String id;
    public String title;
    public int size;
    public float[] domainMin = {0f, 0f, 0f};
    public float[] domainMax = {1f, 1f, 1f};
    public float[] data;

    public static Cube fromRaw(InputStream is, String id) throws IOException {
        Cube cube = new Cube();
        cube.id = id;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        int count = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+");
            String key = parts[0];
            if (key.equals("TITLE")) {
                cube.title = line.substring(5).trim().replace("\"", "");
            } else if (key.equals("LUT_3D_SIZE")) {
                cube.size = Integer.parseInt(parts[1]);
                cube.data = new float[cube.size * cube.size * cube.size * 3];
            } else if (key.equals("DOMAIN_MIN") || key.equals("DOMAIN_MAX")) {
                float[] target = key.equals("DOMAIN_MIN") ? cube.domainMin : cube.domainMax;
                for (int i = 0; i < 3; i++) target[i] = Float.parseFloat(parts[i + 1]);
            } else if (key.equals("LUT_1D_SIZE")) {
                throw new IOException("1D LUTs are not supported");
            } else if (Character.isDigit(key.charAt(0)) || key.charAt(0) == '-' || key.charAt(0) == '.') {
                if (cube.data == null) {
                    throw new IOException("LUT data before LUT_3D_SIZE");
                }
                if (parts.length < 3 || count + 3 > cube.data.length) {
                    throw new IOException("bad LUT entry: " + line);
                }
                for (int i = 0; i < 3; i++) cube.data[count++] = Float.parseFloat(parts[i]);
            }
        }
        if (cube.data == null || count != cube.data.length) {
            throw new IOException("LUT \"" + id + "\" has " + count / 3 + " entries, expected "
                    + (cube.size * cube.size * cube.size));
        }
        return cube;
    }

    /** Looks up the colour for r, g, b in the domain (nearest entry). */
    public float[] lookup(float r, float g, float b) {
        int ri = index(r, 0);
        int gi = index(g, 1);
        int bi = index(b, 2);
        int base = ((bi * size + gi) * size + ri) * 3;
        return new float[]{data[base], data[base + 1], data[base + 2]};
    }

    private int index(float v, int channel) {
        float span = domainMax[channel] - domainMin[channel];
        float t = span == 0 ? 0 : (v - domainMin[channel]) / span;
        return Math.min(size - 1, Math.max(0, Math.round(t * (size - 1))));
    }
}
