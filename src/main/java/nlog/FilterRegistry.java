/*
 * Holds filter packages and an index from id to item, shared through one static instance. The
 * index is filled from a JSON array stream by load, or from DefaultFilterPackages by loadDefaults.
 * getItem and addPackage call loadDefaults when nothing is loaded yet. addPackage adds a package
 * built from pairs of name and id.
 */
package nlog;

import co.miveza.renderer.entities.FilterItem;
import co.miveza.renderer.entities.FilterPackage;

import nlog.util.JsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterRegistry {

    public static final FilterRegistry INSTANCE = new FilterRegistry();
    public Map<String, FilterItem> itemsById;
    public List<FilterPackage> packages;

    /**
     * The item's lut_id state points at its own id, and the intensity and grain values are fixed
     * defaults. A null name falls back to the id.
     */
    public static FilterItem createItem(String id, Object name) {
        if(name == null) {
            name = id;
        }
        FilterItem item = new FilterItem();
        item.id = id;
        item.name = name;
        item.state = new HashMap<>();
        item.state.put("lut_id", item.id);
        item.state.put("lookup_intensity", 0.5f);
        item.state.put("grain_amount", 0f);
        item.state.put("grain_size", 0.6f);
        item.state.put("grain_highlights", 0.88f);
        item.state.put("grain_roughness", 0.2f);
        return item;
    }

    public static FilterRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Loads defaults on first use, so a lookup before any load still works. An unknown id gives
     * null.
     */
    public FilterItem getItem(String id) {
        if(itemsById == null) {
            loadDefaults();
        }
        return itemsById.get(id);
    }

    /**
     * Unlike getItem, this never loads defaults, so it returns null until load, addPackage or
     * loadDefaults has run.
     */
    public List<FilterPackage> getPackages() {
        if(packages == null) {
            return null;
        }
        return packages;
    }

    /**
     * A read error is only printed, and the text read so far is still parsed. The root must be a
     * JSON array, or getAsJsonArray throws. Both fields are replaced, not merged.
     */
    public void load(InputStream stream) {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String json = sb.toString();

        JsonArray root = new JsonParser().parse(json).getAsJsonArray();
        packages = new ArrayList<>();

        for (JsonElement element : root) {
            FilterPackage pack = JsonUtils.fromJson(element, FilterPackage.class);
            packages.add(pack);
        }

        itemsById = new HashMap<>();

        for (FilterPackage pack : packages) {
            // If two packages share an item id, the later one wins in the index, but both items
            // stay in their packages.
            for (FilterItem filter : pack.filters) {
                filter.updateStates();
                itemsById.put(filter.id, filter);
            }
        }
    }

    /**
     * Each key becomes an item's name and its value the item's id. For example, Warm mapped to
     * lut_7 gives an item lut_7 named Warm.
     */
    public void addPackage(String pack_id, Map<String, String> cubes) {
        if(itemsById == null || packages == null) {
            loadDefaults();
        }
        FilterPackage pack = new FilterPackage();
        pack.pack_id = pack_id;
        pack.pack_name = pack_id;
        pack.filters = new ArrayList<>();
        for (String name : cubes.keySet()) {
            String id = cubes.get(name);
            FilterItem item = createItem(id, name);
            pack.filters.add(item);

            // an existing item with the same id is replaced, keeping its display name
            if (itemsById.containsKey(item.id)) {

                FilterItem oldItem = itemsById.get(item.id);
                item.name = oldItem.name;
                for (FilterPackage pack2 : packages) {
                    // The replaced item is taken out of every package that holds it, so only the
                    // new package lists that id.
                    if (pack2.filters != null && pack2.filters.contains(oldItem)) {
                        pack2.filters.remove(oldItem);
                    }
                }
            }

            itemsById.put(item.id, item);
        }

        packages.add(pack);
    }

    public void loadDefaults() {
        // This assigns the shared default list itself, so later addPackage calls change
        // DefaultFilterPackages.packages too.
        packages = DefaultFilterPackages.packages;
        itemsById = new HashMap<>();
        for (FilterPackage pack : packages) {
            for (FilterItem filter : pack.filters) {
                filter.updateStates();
                itemsById.put(filter.id, filter);
            }
        }
    }
}
