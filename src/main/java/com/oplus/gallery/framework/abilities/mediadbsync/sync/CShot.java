/*
 * Supplies non-null where clauses for invalid and valid CShot paths, and updates valid CShots.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync;

import org.jetbrains.annotations.NotNull;

public interface CShot {
    @NotNull
    String getInvalidCShotPathWhereClause();

    @NotNull
    String getValidCShotPathWhereClause();

    void updateValidCShot();
}
