/*
 * Indexes collage solutions in allSolutions plus one list per kind. Every add method appends the
 * solution to allSolutions and to a single kind list, and addSolution picks that list from the
 * solution's own type. Adds and clear are synchronized on the set. The lists are copy-on-write, so
 * other threads can iterate them while solutions are added. Queries that take a photo count keep
 * template and poster solutions only when their MASK layer count equals that number.
 */
package com.oplus.gallery.collagepage.cobox.dataset;

import com.oplus.gallery.collagepage.cobox.render.Picture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollageSolutionSet<T extends CollageSolution> {

    // all collage solution , include others
    public List<CollageSolution> allSolutions = null;
    // template collage solution
    public List<CollageSolution> templateSolutions = null;
    // poster collage solution
    public List<CollageSolution> posterSolutions = null;
    // join collage solution
    public List<CollageSolution> jointSolutions = null;
    // free collage solution
    public List<CollageSolution> freeSolutions = null;
    // clip collage solution
    public List<CollageSolution> clipSolutions = null;
    // filter collage solution
    public List<CollageSolution> filterSolutions = null;
    // blur collage solution
    public List<CollageSolution> blurSolutions = null;
    // mosaic collage solution
    public List<CollageSolution> mosaicSolutions = null;
    // doodle collage solution
    public List<CollageSolution> doodleSolutions = null;
    // face beauty collage solution
    public List<CollageSolution> faceBeautySolutions = null;

    /**
     * Copy-on-write lists give iterators a snapshot that never throws
     * ConcurrentModificationException, at the cost of copying the array on every write.
     */
    public CollageSolutionSet() {
        this.allSolutions = new CopyOnWriteArrayList<>();
        this.templateSolutions = new CopyOnWriteArrayList<>();
        this.posterSolutions = new CopyOnWriteArrayList<>();
        this.jointSolutions = new CopyOnWriteArrayList<>();
        this.freeSolutions = new CopyOnWriteArrayList<>();
        this.clipSolutions = new CopyOnWriteArrayList<>();
        this.filterSolutions = new CopyOnWriteArrayList<>();
        this.blurSolutions = new CopyOnWriteArrayList<>();
        this.mosaicSolutions = new CopyOnWriteArrayList<>();
        this.doodleSolutions = new CopyOnWriteArrayList<>();
        this.faceBeautySolutions = new CopyOnWriteArrayList<>();
    }

    /**
     * The typed adders ignore the solution's type field. For example, addFreeSolution given a
     * TEMPLATE solution files it under free solutions.
     */
    public synchronized void addDoodleSolution(CollageSolution solution) {
        allSolutions.add(solution);
        doodleSolutions.add(solution);
    }

    public synchronized void addFreeSolution(CollageSolution solution) {
        allSolutions.add(solution);
        freeSolutions.add(solution);
    }

    public synchronized void addJoinSolution(CollageSolution solution) {
        allSolutions.add(solution);
        jointSolutions.add(solution);
    }

    public synchronized void addPosterSolution(CollageSolution solution) {
        allSolutions.add(solution);
        posterSolutions.add(solution);
    }

    /**
     * An UNDEFINE solution lands only in allSolutions. Doodle and face beauty lists are reachable
     * only through their typed adders.
     */
    public synchronized void addSolution(CollageSolution solution) {
        allSolutions.add(solution);
        switch (solution.getType()) {
            case FREE:
                freeSolutions.add(solution);
                break;
            case TEMPLATE:
                templateSolutions.add(solution);
                break;
            case POSTER:
                posterSolutions.add(solution);
                break;
            case JOIN:
                jointSolutions.add(solution);
                break;
            default:
                break;
        }
    }

    public synchronized void addTemplateSolution(CollageSolution solution) {
        allSolutions.add(solution);
        templateSolutions.add(solution);
    }

    /**
     * Empties the all, template, poster, join, free, doodle and face beauty lists; the clip,
     * filter, blur and mosaic lists keep their entries.
     */
    public synchronized void clear() {
        allSolutions.clear();
        templateSolutions.clear();
        posterSolutions.clear();
        jointSolutions.clear();
        freeSolutions.clear();
        doodleSolutions.clear();
        faceBeautySolutions.clear();
    }

    /**
     * The list getters hand back the live lists, so callers that add through them skip the
     * synchronized adders and the allSolutions bookkeeping.
     */
    public int getAllSolutionSize() {
        return allSolutions.size();
    }

    public List<CollageSolution> getAllSolutions() {
        return allSolutions;
    }

    public List<CollageSolution> getBlurSolutions() {
        return blurSolutions;
    }

    public List<CollageSolution> getClipSolitions() {
        return clipSolutions;
    }

    public int getDoodleSolutionSize() {
        return doodleSolutions.size();
    }

    public List<CollageSolution> getDoodleSolutions() {
        return doodleSolutions;
    }

    public List<CollageSolution> getFaceBeautySolutions() {
        return faceBeautySolutions;
    }

    public List<CollageSolution> getFilterSolutions() {
        return filterSolutions;
    }

    public int getFreeSolutionSize() {
        return freeSolutions.size();
    }

    public List<CollageSolution> getFreeSolutions() {
        return freeSolutions;
    }

    public int getJointSolutionSize() {
        return jointSolutions.size();
    }

    public List<CollageSolution> getJointSolutions() {
        return jointSolutions;
    }

    public List<CollageSolution> getMosaicSolutions() {
        return mosaicSolutions;
    }

    public int getPosterSolutionSize() {
        return posterSolutions.size();
    }

    public List<CollageSolution> getPosterSolutions() {
        return posterSolutions;
    }

    public int getTemplateSolutionSize() {
        return templateSolutions.size();
    }

    public List<CollageSolution> getTemplateSolutions() {
        return templateSolutions;
    }

    /**
     * Checks only allSolutions, which every add method appends to.
     */
    public boolean isEmpty() {
        return allSolutions == null || allSolutions.isEmpty();
    }

    public Iterator<CollageSolution> iterator() {
        return allSolutions.iterator();
    }

    /**
     * Builds a new list. FREE, JOIN and UNDEFINE solutions are always kept, while TEMPLATE and
     * POSTER solutions need exactly photoSize MASK layers. With photoSize 3, a template with 2
     * masks is dropped, a poster with 3 masks is kept and a free solution is kept.
     */
    public List<CollageSolution> getAllSolutions(int photoSize) {
        List<CollageSolution> solutions = new ArrayList<>();
        for (CollageSolution solution : allSolutions) {
            switch (solution.getType()) {
                case UNDEFINE:
                case FREE:
                case JOIN:
                    solutions.add(solution);
                    break;
                case TEMPLATE:
                case POSTER:
                    if (photoSize == solution.getPictures(Picture.Type.MASK).size()) {
                        solutions.add(solution);
                    }
                    break;
                default:
                    break;
            }
        }
        return solutions;
    }

    /**
     * The photo count is not used; the live free list is returned as is, and the join variant
     * below does the same.
     */
    public List<CollageSolution> getFreeSolutions(int photoSize) {
        return freeSolutions;
    }

    public List<CollageSolution> getJointSolutions(int photoSize) {
        return jointSolutions;
    }

    /**
     * Returns a new list of the poster solutions whose MASK layer count equals photoSize; an empty
     * list if none match.
     */
    public List<CollageSolution> getPosterSolutions(int photoSize) {
        List<CollageSolution> solutions = new ArrayList<>();
        for (CollageSolution solution : posterSolutions) {
            if (photoSize == solution.getPictures(Picture.Type.MASK).size()) {
                solutions.add(solution);
            }
        }
        return solutions;
    }

    /**
     * Same rule as the poster query, applied to template solutions. Each check builds a filtered
     * layer list per solution.
     */
    public List<CollageSolution> getTemplateSolutions(int photoSize) {
        List<CollageSolution> solutions = new ArrayList<>();
        for (CollageSolution solution : templateSolutions) {
            if (photoSize == solution.getPictures(Picture.Type.MASK).size()) {
                solutions.add(solution);
            }
        }
        return solutions;
    }
}
