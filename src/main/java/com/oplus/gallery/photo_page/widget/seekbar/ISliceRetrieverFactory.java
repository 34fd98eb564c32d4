/*
 * Creates slice retrievers, with a stateless singleton factory that yields the empty retriever.
 */
package com.oplus.gallery.photo_page.widget.seekbar;

import org.jetbrains.annotations.NotNull;

public interface ISliceRetrieverFactory {

    @NotNull
    ISliceRetriever create();

    final class EmptySliceRetrieverFactory implements ISliceRetrieverFactory {

        @NotNull
        public static final EmptySliceRetrieverFactory INSTANCE = new EmptySliceRetrieverFactory();

        @Override
        @NotNull
        public ISliceRetriever create() {
            return ISliceRetriever.EmptySliceRetriever.INSTANCE;
        }
    }
}
