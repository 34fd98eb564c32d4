/*
 * Base adapter for a pager: subclasses report the page count, create and remove page objects, and
 * say whether a view belongs to a page object. Observers registered here are told of data changes
 * through notifyDataSetChanged. Each ViewGroup overload casts its container to View and forwards
 * to the View overload, so a subclass may override either one. instantiateItem and destroyItem
 * throw UnsupportedOperationException unless overridden. The update and primary-item hooks default
 * to doing nothing, while saveState returns null. The adapter also stores an item click listener
 * that callers can set and read.
 */
package com.oplus.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class OplusPagerAdapter {
    public static final int POSITION_NONE = -2;
    public static final int POSITION_UNCHANGED = -1;
    private DataSetObservable mObservable = new DataSetObservable();
    public OplusResolverItemEventListener mOplusResolverItemEventListener = null;

    public interface OplusResolverItemEventListener {
        void OnItemClick(int i);

        void OnItemLongClick(int i);

        /**
         * The empty default body means implementers need to supply only the two single-argument
         * callbacks.
         */
        default void onItemLongClick(int i, View view) {
        }
    }

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object obj);

    public void notifyDataSetChanged() {
        this.mObservable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        this.mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.mObservable.unregisterObserver(observer);
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void setOplusResolverItemEventListener(OplusResolverItemEventListener listener) {
        this.mOplusResolverItemEventListener = listener;
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast selects the View overload; without it this call would resolve to this same
        // method and recurse.
        destroyItem((View) container, position, object);
    }

    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public float getPageWidth(int position) {
        return 1.0f;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public void startUpdate(View container) {
    }

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public void finishUpdate(View container) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable parcelable, ClassLoader loader) {
    }
}
