/*
 * Keeps parsed LUT cubes in a map keyed by id. addCube fills it after checking the id and the
 * stream and parsing with Cube.fromRaw, and get reads from it; each failure is logged through
 * ErrorLog and reported as false.
 */
package nlog;

import nlog.util.ErrorLog;

import co.miveza.renderer.entities.Cube;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class CubeStore implements CubeSource {

    /**
     * This map is public and mutable. Adding with an id already present replaces the earlier cube.
     */
    public final HashMap<String, Cube> cubes = new HashMap<>();

    @Override
    public Cube get(String id) {
        return cubes.get(id);
    }

    /**
     * A null array throws NullPointerException when it is wrapped, before the stream overload runs
     * any of its checks.
     */
    public boolean addCube(String id, byte[] raw) {
        ByteArrayInputStream is = new ByteArrayInputStream(raw);
        return addCube(id, is);
    }

    public boolean addCube(String id, InputStream is) {
        if(id == null) {
            ErrorLog.error("Cannot add the LUT with an illegal id : null");
            return false;
        }
        if(id.isEmpty()) {
            ErrorLog.error("Cannot add the LUT with an illegal id : \"\"");
            return false;
        }
        if(is == null) {
            ErrorLog.error("Cannot add the LUT \"" + id + "\", input data is null.");
            return false;
        }
        try {
            Cube cube = Cube.fromRaw(is, id);
            cubes.put(id, cube);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLog.error("Cannot add the LUT \"" + id + "\", input data error.");
            return false;
        }
        return true;
    }
}
