/*
 * Holds the relative directory path, with no leading slash, under which parametric edit files are
 * kept.
 */
package com.oplus.gallery.framework.abilities.parameterization;

import org.jetbrains.annotations.NotNull;

/**
 * The constant Parametric.
 *
 */
public final class ParametricConst {
    /**
     * Created once at class load; the class has no state.
     */
    @NotNull
    public static final ParametricConst INSTANCE = new ParametricConst();
    /**
     * The constant projectOriginalFileDir.
     */
    @NotNull
    public static final String DIR_PROJECT_ORIGINAL_FILE = "edit/parametric/files";
}
