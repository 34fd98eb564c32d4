/*
 * Keeps a reference to the currently chosen collage solution. Saving replaces it without copying,
 * and the getter returns null until a solution has been saved.
 */
package com.oplus.gallery.collagepage.cobox.dataset;

public class SaveBundle {
    public CollageSolution currentSolution = null;

    public final CollageSolution getCurrentSolution() {
        return currentSolution;
    }

    public final void saveCurrentSolution(CollageSolution solution) {
        currentSolution = solution;
    }
}
