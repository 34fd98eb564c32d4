/*
 * Tracks whether any value changed: update returns newValue when Objects.equals says it differs
 * and sets updated, which stays true afterwards.
 */
package com.oplus.gallery.business_lib.model.data.base.utils;

import java.util.Objects;

public class UpdateHelper {
    public boolean updated = false;

    public boolean isUpdated() {
        return updated;
    }

    public <T> T update(T oldValue, T newValue) {
        if (!Objects.equals(oldValue, newValue)) {
            updated = true;
            oldValue = newValue;
        }
        return oldValue;
    }
}
