package com.oplus.gallery.collagepage.cobox.render;

import java.util.Comparator;

/**
 * 排序对象
 */
public abstract class Sorter<T extends Renderable> implements Comparator<T> {
}
