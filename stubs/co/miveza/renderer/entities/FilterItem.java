// Stand-in for the photo filter renderer SDK (outside code that no registry serves): only what the app calls.
package co.miveza.renderer.entities;

import java.util.HashMap;
import java.util.Map;

/** One filter: its id, its display name (a String or a localised-name map) and its render state. */
public class FilterItem {
    public String id;
    public Object name;
    public Map<String, Object> state = new HashMap<>();

    /**
     * Normalises the state after the item was read from JSON (where fields may be missing): a
     * missing state becomes an empty map and a missing "lut_id" refers to the item's own id.
     */
    public void updateStates() {
        if (state == null) {
            state = new HashMap<>();
        }
        if (id != null && !state.containsKey("lut_id")) {
            state.put("lut_id", id);
        }
    }

    @Override
    public String toString() {
        return "FilterItem{id=" + id + ", name=" + name + ", state=" + state + "}";
    }
}
