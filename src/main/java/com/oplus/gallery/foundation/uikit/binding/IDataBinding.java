package com.oplus.gallery.foundation.uikit.binding;

/**
 * data binding interface.
 *
 * @param <V> the type of view.
 * @param <T> the type of data.
 */
@SuppressWarnings("unused")
public interface IDataBinding<V, T> {

    /**
     * data binding
     *
     * @param view the view being bound
     * @param data the data binding to the view
     */
    void bind(V view, T data);
}
