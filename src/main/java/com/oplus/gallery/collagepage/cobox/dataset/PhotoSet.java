/*
 * Keeps an ordered, copy-on-write list of Photo objects that can be filled from a list of Uris,
 * searched by path string, and cleared. Clearing recycles every photo's bitmap.
 */
package com.oplus.gallery.collagepage.cobox.dataset;

import android.net.Uri;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhotoSet<T extends Photo> {
    public List<Photo> photoList = null;

    public PhotoSet() {
        photoList = new CopyOnWriteArrayList<>();
    }

    public void addPhoto(Photo photo) {
        photoList.add(photo);
    }

    public void clear() {
        if (photoList != null) {
            for (Photo p : photoList) {
                // Removing the listener first means no listener can veto the recycle, and none
                // receives an onRecycled callback.
                p.setOnRecycleListener(null);
                p.recycle();
            }
            photoList.clear();
        }
    }

    /**
     * Linear scan comparing each Uri's string form with the given path; returns the first match or
     * null.
     */
    public Photo contain(String path) {
        Photo photo = null;
        for (Photo p : photoList) {
            if (p.mFilePath.toString().equals(path)) {
                photo = p;
                break;
            }
        }
        return photo;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public boolean isEmpty() {
        return photoList == null || photoList.isEmpty();
    }

    /**
     * Returns null when the list has been set to null through setPhotoList.
     */
    public Iterator<Photo> iterator() {
        Iterator<Photo> iterator = null;
        if (photoList != null) {
            iterator = photoList.iterator();
        }
        return iterator;
    }

    public void setPhotoList(List<Photo> list) {
        this.photoList = list;
    }

    /**
     * A null or empty list leaves the current photos unchanged. Otherwise the list is replaced
     * with new undecoded Photos, one per Uri in order, and the old photos are not recycled.
     */
    public void setPhotoPathList(List<Uri> list) {
        if ((list != null) && (list.size() != 0)) {
            photoList = new CopyOnWriteArrayList<>();
            for (Uri uri : list) {
                Photo photo = new Photo();
                photo.mFilePath = uri;
                photoList.add(photo);
            }
        }
    }

}
