// Stand-in for the photo filter renderer SDK (outside code that no registry serves): only what the app calls.
package co.miveza.renderer.entities;

import java.util.ArrayList;
import java.util.List;

/** A named group of filters. */
public class FilterPackage {
    public String pack_id;
    public Object pack_name;
    public List<FilterItem> filters = new ArrayList<>();
}
