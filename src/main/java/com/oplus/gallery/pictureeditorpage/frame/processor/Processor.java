/*
 * Holds the TaskManager for subclasses; initialize and release do nothing.
 */
package com.oplus.gallery.pictureeditorpage.frame.processor;

public class Processor {

    public TaskManager mLoader;

    public Processor(TaskManager loader) {
        mLoader = loader;
    }

    public void initialize() {

    }

    public void release() {

    }
}
