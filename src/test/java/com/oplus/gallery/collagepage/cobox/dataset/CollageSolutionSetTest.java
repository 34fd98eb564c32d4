/*
 * Checks that a solution set, filled with template, poster, join and free collage solutions,
 * returns for each type and each photo count only the solutions that fit. Each solution is built
 * with one frame picture and a chosen number of mask pictures. The expected lists also show that
 * the set returns solutions in the order they were added.
 */
package com.oplus.gallery.collagepage.cobox.dataset;

import static org.junit.Assert.assertEquals;

import com.oplus.gallery.collagepage.cobox.render.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Which collage layouts the menu offers for the number of photos picked. */
@RunWith(RobolectricTestRunner.class)
public class CollageSolutionSetTest {

    /**
     * Builds a solution of the given type that holds one frame picture followed by masks mask
     * pictures.
     */
    private static CollageSolution solution(CollageSolution.Type type, int masks) {
        CollageSolution s = new CollageSolution();
        s.setType(type);
        Picture frame = new Picture();
        frame.setType(Picture.Type.FRAME);
        s.addPicture(frame);
        for (int i = 0; i < masks; i++) {
            Picture mask = new Picture();
            mask.setType(Picture.Type.MASK);
            s.addPicture(mask);
        }
        return s;
    }

    @Test
    public void layoutsAreChosenByPhotoCount() {
        CollageSolutionSet<CollageSolution> set = new CollageSolutionSet<>();
        CollageSolution template2 = solution(CollageSolution.Type.TEMPLATE, 2);
        CollageSolution template3 = solution(CollageSolution.Type.TEMPLATE, 3);
        CollageSolution poster3 = solution(CollageSolution.Type.POSTER, 3);
        CollageSolution poster4 = solution(CollageSolution.Type.POSTER, 4);
        // The join solution has no masks and the free one has nine, yet both are returned for
        // three and for four photos, so their mask count sets no limit on them.
        CollageSolution join = solution(CollageSolution.Type.JOIN, 0);
        CollageSolution free = solution(CollageSolution.Type.FREE, 9);
        // Solutions of different types are added interleaved, so the mixed lists below show adding
        // order rather than a grouping by type.
        for (CollageSolution s : Arrays.asList(template2, poster3, join, template3, poster4, free)) {
            set.addSolution(s);
        }

        // One frame plus three masks gives 3, so the frame is not counted as a photo.
        assertEquals(3, template3.getValidPhotoSize());
        assertEquals(List.of(template3), set.getTemplateSolutions(3));
        assertEquals(List.of(template2), set.getTemplateSolutions(2));
        assertEquals(List.of(poster3), set.getPosterSolutions(3));
        assertEquals(List.of(poster4), set.getPosterSolutions(4));
        // No template has five masks, and the result is an empty list, not null.
        assertEquals(0, set.getTemplateSolutions(5).size());
        // free and join layouts take any count; templates and posters only their own
        assertEquals(Arrays.asList(poster3, join, template3, free), set.getAllSolutions(3));
        // For four photos, template2, poster3 and template3 drop out, which leaves join, poster4
        // and free in the order they were added.
        assertEquals(Arrays.asList(join, poster4, free), set.getAllSolutions(4));
        assertEquals(List.of(join), set.getJointSolutions());
        assertEquals(List.of(free), set.getFreeSolutions());
    }
}
