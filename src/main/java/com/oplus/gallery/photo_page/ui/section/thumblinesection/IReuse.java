/*
 * Generic contract for objects that can be reset, recycled, or copied into a value of type Thing.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection;

@SuppressWarnings({"PMD"})
public interface IReuse<Thing> {

    void reset();

    void recycle();

    Thing copy();

}
