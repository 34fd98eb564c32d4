package com.oplus.gallery.collagepage.cobox.render;

/**
 * Orders renderables for drawing: lower depth first, so deeper ones are drawn over them.
 *
 * @param <T> the renderable type
 */
public class RenderableSorter<T extends Renderable> extends Sorter<T> {
    @Override
    public int compare(T left, T right) {
        if ((left == null) && (right == null)) {
            return 0;
        } else if (left == null) {
            return -1;
        } else if (right == null) {
            return 1;
        }
        return Integer.compare(left.getTransform().getDepth(), right.getTransform().getDepth());
    }
}
