package com.oplus.gallery.business_lib.model.data.label.structure;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps label indices to label ids.
 */
public class VideoLabelMap {
    /**
     * Indexed by label index, not by id. Several indices share an id (9 and 44), and -1 marks an
     * index with no mapped label.
     */
    public static final int[] mappingLabelIds = {
        85, 86, 2, 4, 3, 28, 46, 9, 9, 58, 53, 45, 81, 48, 34, 35, 44, 47, 83, 9, 44, 6, 7, 8, -1
    };

    /**
     * return the 2 face label ids
     */
    public static List<Integer> getMappingFaceLabelIds() {
        List<Integer> faceTagIds = new ArrayList<>();
        faceTagIds.add(85);
        faceTagIds.add(86);
        return faceTagIds;
    }

    /**
     * return the mapped label id for the given index, or -1 if the index is out of range
     */
    public static int getMappingLabelId(final int labelId) {
        // Negative and too-large indices both return -1, the same value as an unmapped entry.
        if (labelId >= 0 && labelId < mappingLabelIds.length) {
            return mappingLabelIds[labelId];
        }
        return -1;
    }
}
