// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing.entities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of grouping photos: for each grouping level, the groups as lists of photo indices, and
 * the level judged best.
 */
public class GroupingResultItem {
    public Map<Integer, List<List<Integer>>> groups = new HashMap<>();
    public int optimalGroupIndex;
}
