/*
 * A lookup that resolves a filter item from its id.
 */
package nlog;

import co.miveza.renderer.entities.FilterItem;

public interface ItemFinder {
    FilterItem find(String id);
}
