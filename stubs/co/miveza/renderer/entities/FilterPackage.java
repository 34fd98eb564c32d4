package co.miveza.renderer.entities;

import java.util.ArrayList;
import java.util.List;

/** A named group of filters. */
public class FilterPackage {
    public String pack_id;
    public Object pack_name;
    public List<FilterItem> filters = new ArrayList<>();
}
