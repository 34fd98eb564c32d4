/*
 * Shared singleton listener whose content-change callback does nothing.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.data.model.BaseModel;
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener;

public final class NoOpContentChangedListener implements OnContentChangedListener {

    /**
     * Holds no state, so this one instance can be reused everywhere.
     */
    public static final NoOpContentChangedListener INSTANCE = new NoOpContentChangedListener();

    @Override
    public final void onContentChanged(BaseModel baseModel) {
    }
}
